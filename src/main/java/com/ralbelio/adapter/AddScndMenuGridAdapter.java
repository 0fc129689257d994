/*
 * Grid adapter for menus already on display. It reuses the parent's inflater, list, addItem and
 * removeItem, and changes only how a cell is drawn.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * 资讯菜单定制：已展示的菜单格子，第0项固定不可移除（不带删除标记）。
 * addItem/removeItem 直接修改调用者的列表。
 */
public class AddScndMenuGridAdapter extends AddScndMenuListAdapter {

	public AddScndMenuGridAdapter(Context c, ArrayList<MenuItemVo> list) {
		super(c, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_addmenu_griditem, null);
			holder.gridIv = (ImageView) convertView.findViewById(R.id.item_imageView);
			holder.gridTv = (TextView) convertView.findViewById(R.id.item_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gridTv.setText(mList.get(position).getMenuName());
		// Position 0 hides its icon with INVISIBLE rather than GONE, so its cell keeps the same
		// size as the others.
		holder.gridIv.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Hides the parent's ViewHolder; tags set here are read back only by this getView.
	 */
	class ViewHolder {
		TextView gridTv;
		ImageView gridIv;
	}
}
