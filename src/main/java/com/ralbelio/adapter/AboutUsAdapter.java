/*
 * Turns a list of LdTellVo entries into about_us_item rows, with iType choosing how the content
 * line is filled. Type 1 shows the company and vName with each "|" turned into a line break, and
 * its image is hidden. Types 2 and 3 show vName, followed by the job in green parentheses when the
 * job is not empty. Each row is inflated fresh on every getView call.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.LdTellVo;

import java.util.ArrayList;

public class AboutUsAdapter extends BaseAdapter {
	private Context mContent;
	private ArrayList<LdTellVo>  mAppList;
	private LayoutInflater mInflater=null;
	private ViewHolder holder=null;

	
	//定义适配器
	public AboutUsAdapter(Context c, ArrayList<LdTellVo> data) {
		
		
		mContent=c;
		mAppList=data;
		mInflater = (LayoutInflater)mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int postion) {
		
		return mAppList.get(postion);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Items are expected to have iType 1, 2 or 3. The view is built only inside those cases, with
	 * a new holder each time.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		
		View view=null;
		switch (mAppList.get(position).getiType()) {
		case 1:
			view= mInflater.inflate(R.layout.about_us_item, null);
			holder.name_tv=(TextView)view.findViewById(R.id.about_item_name);
			holder.context_tv=(TextView)view.findViewById(R.id.about_item_context);
			holder.img=(ImageView)view.findViewById(R.id.about_item_img);
		    holder.name_tv.setText(mAppList.get(position).getCompany());
		    // Every "|" becomes a newline, so "A|B|C" is shown on three lines.
		    holder.context_tv.setText(mAppList.get(position).getvName().replace("|", "\n"));
		    
		    holder.img.setVisibility(View.GONE);
			break;
		case 2:
		case 3:
			view= mInflater.inflate(R.layout.about_us_item, null);
			holder.name_tv=(TextView)view.findViewById(R.id.about_item_name);
			holder.context_tv=(TextView)view.findViewById(R.id.about_item_context);
			holder.img=(ImageView)view.findViewById(R.id.about_item_img);
			
			holder.name_tv.setText(mAppList.get(position).getCompany());
			// getJob must not be null here. An empty job shows vName alone.
			if(!mAppList.get(position).getJob().equals("")){
				// For vName "Name" and job "Lead", the result is "Name" followed by two
				// non-breaking spaces and a green "(Lead)", parsed as HTML.
				holder.context_tv.setText(Html.fromHtml(mAppList.get(position).getvName()+"<font color='green'> &nbsp;&nbsp("+mAppList.get(position).getJob()+")</font>"));
			}else{
				holder.context_tv.setText(mAppList.get(position).getvName());
			}
			
			break;
			
		}
	    
	  
	    
		return view;
	}
	
	class ViewHolder {
		TextView  name_tv,context_tv;
		ImageView img;
		
	}
}
