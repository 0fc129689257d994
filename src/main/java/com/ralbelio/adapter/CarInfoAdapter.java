/*
 * Shows car information as a list of CarInfoVo items, with each item's iType choosing the row
 * layout. Type 0 gives a section title showing only the description, and type 1 gives a label and
 * content pair.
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
import com.ralbelio.vo.CarInfoVo;

import java.util.ArrayList;

public class CarInfoAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater layout_flater;
	private ArrayList<CarInfoVo> mAppList;
	private ViewHolder holder = null;

	/**
	 * 类构造函数
	 * @param mActivity
	 * @param Listdata
	 */
	public CarInfoAdapter(Activity mActivity,ArrayList<CarInfoVo> Listdata){
		this.mActivity=mActivity;
		mAppList=Listdata;
		
		layout_flater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// convertView is not used. A fresh row is inflated on every call, so a title row is never
		// handed to a detail item or the other way round.
		View layout_item = null;
		
			holder = new ViewHolder();
			// Example: an item with iType 0 shows its description in title_item. An item with
			// iType 1 shows its description as the label and its content beside it in
			// personal_info_item.
			switch(mAppList.get(position).getiType()){
			case 0:
				layout_item= layout_flater.inflate(R.layout.title_item, null);
				
				holder.Discrible_tv= (TextView) layout_item.findViewById(R.id.title_item_name);
				holder.Discrible_tv.setText(mAppList.get(position).getDiscrible());
				
				layout_item.setTag(holder);
				break;
			case 1:
				layout_item=layout_flater.inflate(R.layout.personal_info_item, null);
				
				holder.Discrible_tv= (TextView) layout_item.findViewById(R.id.info_title_tv);
				holder.Content_tv= (TextView) layout_item.findViewById(R.id.info_context_tv);
				
				holder.Discrible_tv.setText(mAppList.get(position).getDiscrible());
				holder.Content_tv.setText(mAppList.get(position).getContent());
				
				layout_item.setTag(holder);
				break;
			}
		return layout_item;
	}
	/**
	 * Views of the row being built. Only Discrible_tv is filled for title rows.
	 */
	private class ViewHolder{
		TextView Discrible_tv,Content_tv;
	}
}
