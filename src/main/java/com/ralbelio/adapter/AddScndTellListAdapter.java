/*
 * Adapts a TelephoneVo list made of three row kinds chosen by getType: 0 is a centered title, 1 is
 * a department entry, and 2 is an office row with two phone numbers and an address. setFindStr
 * stores a search term. When it is not empty, each occurrence in the shown fields is wrapped in a
 * green font tag and rendered through Html.fromHtml to highlight the matches. Every row is
 * inflated again on each getView call.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;

//添加联系人二级列表适配器
public class AddScndTellListAdapter extends BaseAdapter {
	Context mContent=null;
	LayoutInflater mInflater=null;
	ArrayList<TelephoneVo>  mAppList=null;
	ViewHolder holder = null;
	/**
	 * An empty string means no highlighting. It must never be null, because getView calls equals
	 * on it.
	 */
	private String FindStr="";
	
	public AddScndTellListAdapter(Context c, ArrayList<TelephoneVo> appList) {
		mContent=c;
		mAppList=appList;	
		mInflater= (LayoutInflater)mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
	/**
	 * Only stores the term. Rows pick it up the next time the list redraws them, for example after
	 * notifyDataSetChanged.
	 */
	public void setFindStr(String findstr){
		FindStr=findstr;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		View view = null;
		// Items are expected to have type 0, 1 or 2, and each kind inflates its own layout.
		switch (mAppList.get(position).getType()) {
		case 0:
			view = mInflater.inflate(R.layout.title_item, null);	
			holder.Office_tv=(TextView)view.findViewById(R.id.title_item_name);
			holder.Office_tv.setGravity(Gravity.CENTER);
			if(FindStr.equals("")){
				holder.Office_tv.setText(mAppList.get(position).getDepartmentName());
			}else{
				// replace is literal and case-sensitive and hits every occurrence. With term "12",
				// the text "8123-1200" gets both matches wrapped in green.
				holder.Office_tv.setText(Html.fromHtml(mAppList.get(position).getDepartmentName().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
			}	
			
			// The holder is attached as the view's tag, even though getView builds a new view on
			// each call anyway.
			view.setTag(holder);
			break;
		case 1:
			view = mInflater.inflate(R.layout.add_secondlist, null);	
			holder.list_text = (TextView) view.findViewById(R.id.info);
			if(FindStr.equals("")){
				holder.list_text.setText(mAppList.get(position).getDepartmentName());
			}else{
				holder.list_text.setText(Html.fromHtml(mAppList.get(position).getDepartmentName().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
			}
			
			view.setTag(holder);
			break;
		case 2:
			view = mInflater.inflate(R.layout.depater_phone_listitem,null);	
			holder.rlayout_one=(RelativeLayout) view.findViewById(R.id.depater_phone_listitem_rlayout1);
			holder.rlayout_two=(RelativeLayout) view.findViewById(R.id.depater_phone_listitem_rlayout2);
			holder.Office_tv=(TextView) view.findViewById(R.id.depater_phone_listitem_office);
			holder.phoneOne_tv=(TextView) view.findViewById(R.id.depater_phone_listitem_phone1);
			holder.phoneTwo_tv=(TextView) view.findViewById(R.id.depater_phone_listitem_phone2);
			holder.OfficeAddress_tv=(TextView) view.findViewById(R.id.depater_phone_listitem_phone3);
			
			// Without a search term, the office name, both phone numbers and the address are shown
			// as plain text.
			if(FindStr.equals("")){
				
				holder.Office_tv.setText(mAppList.get(position).getOfficesName());
				holder.phoneOne_tv.setText(mAppList.get(position).getTelephoneOne());
				holder.phoneTwo_tv.setText(mAppList.get(position).getTelephoneTwo());
				holder.OfficeAddress_tv.setText(mAppList.get(position).getOfficeAddress());
			}else{
				//处理文字搜索高亮度显示
				
				holder.Office_tv.setText(Html.fromHtml(mAppList.get(position).getOfficesName().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
				// Each field goes through the same highlight, so a term found in a phone number or
				// the address is marked too. Every getter used here must be non-null.
				holder.phoneOne_tv.setText(Html.fromHtml(mAppList.get(position).getTelephoneOne().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
				holder.phoneTwo_tv.setText(Html.fromHtml(mAppList.get(position).getTelephoneTwo().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
				holder.OfficeAddress_tv.setText(Html.fromHtml(mAppList.get(position).getOfficeAddress().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
			}
			
			view.setTag(holder);
			break;

		}
		return view;
	}

	/**
	 * Holds the looked-up views for one row. Which fields are set depends on the row type; type 0
	 * sets only Office_tv.
	 */
	class ViewHolder {
		TextView Office_tv,phoneOne_tv ,phoneTwo_tv, OfficeAddress_tv, list_text;
		RelativeLayout rlayout_one,rlayout_two;
	}
}
