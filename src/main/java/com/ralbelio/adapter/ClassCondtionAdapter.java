/*
 * Grid adapter over the caller's condition list for an empty-classroom query. Each condition is
 * shown with an icon picked by its type, and removeItem deletes from that same list and redraws.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.InfoVo;

import java.util.ArrayList;

/**
 * 空教室查询条件格子：类型图标、条件内容，除第0项（日期）外带删除标记。
 * 直接修改调用者的条件列表。
 */
public class ClassCondtionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so removals here also change the caller's list.
	 */
	private ArrayList<InfoVo> mList;

	public ClassCondtionAdapter(Context c, ArrayList<InfoVo> list) {
		mList = list;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int position) {
		// Removing an item shifts every later item down by one position.
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tv_img_item, null);
			holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.pic_img = (ImageView) convertView.findViewById(R.id.pic_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoVo item = mList.get(position);
		// 1 日期, 2 教学楼, 3 节次
		switch (item.getType()) {
		// Types 1 and 2 get their own icons; type 3 and any other value share the default icon.
		case 1:
			holder.type_img.setImageResource(android.R.drawable.ic_menu_today);
			break;
		case 2:
			holder.type_img.setImageResource(android.R.drawable.ic_menu_mapmode);
			break;
		default:
			holder.type_img.setImageResource(android.R.drawable.ic_menu_recent_history);
			break;
		}
		holder.name_tv.setText(item.getContent());
		// GONE at position 0 removes the delete marker's space entirely for the first condition.
		holder.pic_img.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView type_img;
		TextView name_tv;
		ImageView pic_img;
	}
}
