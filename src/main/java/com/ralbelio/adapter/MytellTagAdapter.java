/*
 * Shows a list of groups, each with its title, member count and a join or quit button, and keeps
 * those rows in step with the server. getView binds each TitleItemVo and can highlight a search
 * string in the title. Tapping the button records the row index and calls InGroup or OutGroup.
 * Those build a REST URL and hand it to sendForRow, which forwards NetGetJsonTools callbacks to
 * this adapter. On success, onSuccess flips the item's membership, adjusts its count, redraws the
 * list and broadcasts a refresh.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.TitleItemVo;

import java.util.ArrayList;

public class MytellTagAdapter extends BaseAdapter implements NetGetJsonTools.OnRequestJsonResult {

	/**
	 * Request codes that pass through NetGetJsonTools and come back to onSuccess, telling a quit
	 * reply from a join reply.
	 */
	private static final int GET_OUTTAG = 11;
	private static final int GET_INTAG = 12;
	
	private Activity mActivity;
	private ArrayList<TitleItemVo> mAppList;
	private LayoutInflater mInflater;
	private ViewHolder holder = null;
	/**
	 * Row whose button was tapped last; onSuccess reads it to find which item to update.
	 */
	private int i_position;
	/**
	 * Text to highlight in titles; while it is empty, titles are shown plain.
	 */
	private String FindStr="";
	private GloableApplication app;
	public MytellTagAdapter(Activity mActivity,ArrayList<TitleItemVo>data) {
		this.mActivity = mActivity;
		this.mAppList = data;
		this.app=(GloableApplication)mActivity.getApplication();
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setFindStr(String findstr){		
		this.FindStr=findstr;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mytelltag_item, null);
			
			holder.tv = (TextView) convertView.findViewById(R.id.mytelltag_item_content);
			holder.dis_tv=(TextView) convertView.findViewById(R.id.mytelltag_item_discrible);
			holder.btn=(Button) convertView.findViewById(R.id.mytelltag_item_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every occurrence of FindStr is wrapped in a green font tag and parsed with
		// Html.fromHtml, e.g. title "abcab" with FindStr "ab" shows two green runs.
		if(FindStr.equals(""))
			holder.tv.setText(mAppList.get(position).getTitleName());
		else
			holder.tv.setText(Html.fromHtml(mAppList.get(position).getTitleName().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
		// The title type field holds the member count as a string, shown inside the joined-count
		// sentence.
		holder.dis_tv.setText("已有"+mAppList.get(position).getTitleType()+"人加入");
		if(!mAppList.get(position).getIsIn()){
			holder.btn.setText("加入");
		}else {
			holder.btn.setText("退出");
		}
		
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stored so sendForRow can capture the tapped row before the request goes out.
				i_position=position;
				
				if(mAppList.get(position).getIsIn()){
					OutGroup(String.valueOf(mAppList.get(position).getNum()));
				}else {
					InGroup(String.valueOf(mAppList.get(position).getNum()));
				}
				
				
			}
		});
		
		return convertView;
	}
    private class ViewHolder {
		TextView tv;
		TextView dis_tv;
		Button btn;
	}
    
    /**
     * The URL carries the app key, the current user's id and the group id; InGroup builds the same
     * query against WSPostIntoGroup.
     */
    private void OutGroup(String groupid){
    	String urlpath=app.getAppConfig().getRestfulServer()+"WSPostOutGroup?"
    			+"ak="+app.getAppConfig().getRestfuAppKey()+ "&id="+app.getUser_2().getId()+ "&GroupID="+groupid;    
    			sendForRow(GET_OUTTAG, urlpath);

    }
    
    private void InGroup(String groupid){
    	String urlpath=app.getAppConfig().getRestfulServer()+"WSPostIntoGroup?"
    			+"ak="+app.getAppConfig().getRestfuAppKey()+ "&id="+app.getUser_2().getId()+ "&GroupID="+groupid;    
    			sendForRow(GET_INTAG, urlpath);
    }
    private void sendForRow(int requestcode, String urlpath){
    	// Copied into a final local so the success callback restores the index of the row that
    	// made this request, even if another row was tapped meanwhile.
    	final int pos=i_position;
    	NetGetJsonTools tools=new NetGetJsonTools();
    	tools.setOnRequestJsonResult(new NetGetJsonTools.OnRequestJsonResult() {
    		@Override
    		public void onTimeOut(int rc) {
    			MytellTagAdapter.this.onTimeOut(rc);
    		}
    		@Override
    		public void onError(int rc, int code, String errStr) {
    			MytellTagAdapter.this.onError(rc, code, errStr);
    		}
    		@Override
    		public void onSuccess(int rc, String respondStr) {
    			i_position=pos;
    			MytellTagAdapter.this.onSuccess(rc, respondStr);
    		}
    	});
    	tools.getFromUrl(requestcode, urlpath, 0, this.mActivity, false);
    }
    /**
     * Timeouts and errors leave the item and its button unchanged.
     */
    @Override
	public void onTimeOut(int requestcode) {
	}
	@Override
	public void onError(int requestcode, int code, String errStr) {
	}
	@Override
	public void onSuccess(int requestcode, String respondStr) {
		boolean isIn=mAppList.get(i_position).getIsIn();
		// The count is parsed with Integer.valueOf, so a non-numeric title type throws
		// NumberFormatException here.
		int perNum=Integer.valueOf(mAppList.get(i_position).getTitleType());
		switch(requestcode){
		case GET_OUTTAG:
			// Quitting lowers the count but never below zero: "5" becomes "4", "0" stays "0".
			if(perNum>0){
				perNum--;
			}else {
				perNum=0;
			}
			// Flipping membership makes the button label switch between join and quit when
			// notifyDataSetChanged redraws the row.
			mAppList.get(i_position).setIsIn(isIn?false:true);
			mAppList.get(i_position).setTitleType(String.valueOf(perNum));
			notifyDataSetChanged();
			// Broadcast so any receiver registered for this action can reload its own data after
			// the change.
			Intent intent=new Intent("refresh_mytell_huoban");
			mActivity.sendBroadcast(intent);
			break;
			
		case GET_INTAG:
			perNum++;  
			mAppList.get(i_position).setIsIn(isIn?false:true);
			mAppList.get(i_position).setTitleType(String.valueOf(perNum));
			notifyDataSetChanged();
			Intent mIntent=new Intent("refresh_mytell_huoban");
			mActivity.sendBroadcast(mIntent);
		    break;
		}
	}
}
