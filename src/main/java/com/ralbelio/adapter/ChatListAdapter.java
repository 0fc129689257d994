/*
 * Builds the rows of a chat conversation list from ChatVo items. Each row shows a contact name,
 * time, content, an avatar and a count of new messages. getView inflates a new row on every call
 * instead of reusing convertView, so each row starts from the layout's defaults. The selection
 * checkbox is always hidden, and the count badge shows only when the item's IsNew value parses to
 * a number above zero.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.ChatVo;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflate=null;
	private ArrayList<ChatVo> mAppList;
	private ViewHolder holder = null;	

	private boolean IsNewbool;
	public ChatListAdapter(Activity mActivity,ArrayList<ChatVo> data){
		this.mActivity=mActivity;
		mAppList=data;
	
		mInflate=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setIsNew(boolean bflag){
		IsNewbool=bflag;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call does a full inflation and set of view lookups.
		holder=new ViewHolder();
		View view=null;
				view = mInflate.inflate(R.layout.fragment_message_item, null);
				holder.person_img = (ImageView) view.findViewById(R.id.msg_icon);
				holder.Name_tv = (TextView) view
						.findViewById(R.id.message_item_title);
				holder.Time_tv = (TextView) view
						.findViewById(R.id.message_item_time);
				holder.Content_tv = (TextView) view
						.findViewById(R.id.message_item_content);
				holder.showNews_tv = (TextView) view
						.findViewById(R.id.message_item_num);
				holder.chk_cb = (CheckBox) view
						.findViewById(R.id.message_item_chk);
		 
				// Both start hidden. The badge is turned back on below only when the count is
				// above zero.
				holder.chk_cb.setVisibility(View.INVISIBLE);
				holder.showNews_tv.setVisibility(View.INVISIBLE);
				
				holder.Name_tv.setText(mAppList.get(position).getCodeName());
				holder.Time_tv.setText(mAppList.get(position)
						.getTimes());
				holder.Content_tv.setText(mAppList.get(position)
						.getContent());
				// Clears any foreground image so that a background set below is what shows.
				holder.person_img.setImageDrawable(null);
				// An empty head-image path falls back to the default person background. Otherwise
				// nothing is set on the avatar here.
				if(mAppList.get(position).getHeadImg().length()<=0){
					holder.person_img.setBackgroundResource(R.drawable.pepole);
				} 
				 // IsNew must be a decimal integer string, because Integer.valueOf throws
				 // NumberFormatException otherwise. Example: 3 shows the badge with the text 3,
				 // while 0 or a negative value keeps it hidden.
				 int NewNum=Integer.valueOf(mAppList.get(position).getIsNew());
					if (NewNum > 0) {
						// The badge shows the original string, not the parsed number.
						holder.showNews_tv.setText(mAppList.get(position)
								.getIsNew());
						holder.showNews_tv.setVisibility(View.VISIBLE);
					} else {
						holder.showNews_tv.setVisibility(View.INVISIBLE);
					}
			
			view.setTag(holder);
			
		return view;
		
	}
	/**
	 * Views of the row being built, stored as its tag.
	 */
	private class ViewHolder {
		ImageView person_img;
		TextView Name_tv, Time_tv, Content_tv, showNews_tv;
		CheckBox chk_cb;
	}

}
