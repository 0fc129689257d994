/*
 * List adapter over the caller's own MenuItemVo list. addItem and removeItem change that same list
 * and then notify, so the caller sees every change. Each row shows the menu name next to a fixed
 * add icon.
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
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * 资讯菜单定制：未展示的菜单列表。addItem/removeItem 直接修改调用者的列表。
 */
public class AddScndMenuListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	/**
	 * Protected so the grid subclass can bind from the same list and inflater.
	 */
	protected ArrayList<MenuItemVo> mList;

	public AddScndMenuListAdapter(Context c, ArrayList<MenuItemVo> list) {
		// Held by reference, not copied; changes the caller makes directly need a
		// notifyDataSetChanged call before they appear.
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
		// Ids are positions, so they shift after a removal.
		return position;
	}

	public void addItem(MenuItemVo item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// Removes by index; an out-of-range position makes the list throw.
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.add_secondlist, null);
			holder.list_text = (TextView) convertView.findViewById(R.id.info);
			holder.list_img = (ImageView) convertView.findViewById(R.id.img);
			// The icon is set once, when the row is inflated; recycled rows already carry it.
			holder.list_img.setImageResource(R.drawable.icon_addmsg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.list_text.setText(mList.get(position).getMenuName());
		return convertView;
	}

	class ViewHolder {
		TextView list_text;
		ImageView list_img;
	}
}
