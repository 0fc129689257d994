/*
 * Adapter that shows each MenuItemVo's name in a single TextView cell, with the inflated pop_text
 * view serving as the whole cell.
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
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * 新闻页“更多”弹窗中的新闻源格子，每格显示菜单名称。
 */
public class PopWndGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MenuItemVo> mList;

	/**
	 * The activity is used only to get its layout inflater.
	 */
	public PopWndGridAdapter(Activity activity, ArrayList<MenuItemVo> list) {
		mList = list;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the grid's layout params
			// without adding the view; the cast needs pop_text's root to be a TextView.
			textView = (TextView) mInflater.inflate(R.layout.pop_text, parent, false);
		} else {
			// A recycled cell is reused as is, because the cell is nothing but the TextView.
			textView = (TextView) convertView;
		}
		textView.setText(mList.get(position).getMenuName());
		return textView;
	}
}
