/*
 * Renders the messages of one chat as bubbles. Each ChatVo whose IsComMsg is the string 1 uses the
 * left-hand layout, and any other value uses the right-hand one, each showing name, time and
 * content. A new row is inflated on every call, so a view built for one side is never reused for a
 * message on the other side.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.ChatVo;

import java.util.ArrayList;

public class ChatListDetailAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflate=null;
	private ArrayList<ChatVo> mAppList;
	private ViewHolder holder = null;	

	public ChatListDetailAdapter(Activity mActivity,ArrayList<ChatVo> data){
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
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=new ViewHolder();
		View view=null;
			// Only the exact string 1 selects the left layout. 0, an empty string or any other
			// text goes to the right.
			if(mAppList.get(position).getIsComMsg().equals("1")){//收到的消息
				view = mInflate.inflate(R.layout.chat_list_item_left, null);

				holder.Name_tv = (TextView) view.findViewById(R.id.chat_item_left_name);
				holder.Time_tv = (TextView) view
						.findViewById(R.id.chat_item_left_time);
				holder.Content_tv = (TextView) view.findViewById(R.id.chat_item_left_content);
				
				view.setTag(holder);
			}else{
				view = mInflate.inflate(R.layout.chat_list_item_right, null);

				holder.Name_tv = (TextView) view.findViewById(R.id.chat_item_right_name);
				holder.Time_tv = (TextView) view
						.findViewById(R.id.chat_item_right_time);
				holder.Content_tv = (TextView) view.findViewById(R.id.chat_item_right_content);
				
				 
				view.setTag(holder);
			}
			// Set after the branch because both layouts have the same three fields, and the holder
			// points at whichever side was inflated.
			holder.Name_tv.setText(mAppList.get(position).getCodeName());
			holder.Time_tv.setText(mAppList.get(position)
					.getTimes());
			holder.Content_tv.setText(mAppList.get(position)
					.getContent());
			
			
		 
		
		return view;
		
	}
	/**
	 * Views of the row being built, holding either the left or the right layout's fields.
	 */
	private class ViewHolder {
		TextView Name_tv, Time_tv, Content_tv;
	}

}
