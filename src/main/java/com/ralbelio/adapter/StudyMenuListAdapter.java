/*
 * Binds menu items to list rows that show the menu name and a selected or unselected icon. Each
 * row's flag is read from the caller's Boolean list at draw time, so a change to that list shows
 * only when getView runs again, for example after notifyDataSetChanged.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * 内容定制列表：菜单名称加选中图标。isSelected 与 listData 下标一一对应，由调用者修改。
 */
public class StudyMenuListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MenuItemVo> mAppList;
	private ArrayList<Boolean> isSelected;
	/**
	 * Both icons are loaded once in the constructor and shared by every row.
	 */
	private Drawable selectIcon;
	private Drawable unSelectIcon;

	public StudyMenuListAdapter(Context c, ArrayList<MenuItemVo> appList, ArrayList<Boolean> selected) {
		mAppList = appList;
		isSelected = selected;
		selectIcon = c.getResources().getDrawable(R.drawable.select_icon);
		unSelectIcon = c.getResources().getDrawable(R.drawable.icon_addmsg);
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.study_menulist, null);
			holder.list_text = (TextView) convertView.findViewById(R.id.info);
			holder.list_img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.list_text.setText(mAppList.get(position).getMenuName());
		// Both branches set the icon on every call, because a recycled row still carries the icon
		// of the item it showed before.
		if (isSelected.get(position)) {
			holder.list_img.setImageDrawable(selectIcon);
		} else {
			holder.list_img.setImageDrawable(unSelectIcon);
		}
		return convertView;
	}

	class ViewHolder {
		TextView list_text;
		ImageView list_img;
	}
}
