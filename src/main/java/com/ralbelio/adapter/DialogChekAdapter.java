/*
 * Adapter that binds each DialogVo's name and check state to a row holding a checkbox. It only
 * reads the list and keeps no selection of its own, so the list stays the single source of truth.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.DialogVo;

import java.util.ArrayList;

/**
 * 弹窗中的勾选列表：每行一个名称和一个勾选框，勾选状态取自 DialogVo.getIsCheck()。
 * 行的点击由调用者处理（翻转 isCheck 后 notifyDataSetChanged）。
 */
public class DialogChekAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so changes to isCheck in the caller's list show after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<DialogVo> mList;

	public DialogChekAdapter(Context c, ArrayList<DialogVo> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_check, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.item_check_name);
			holder.check_cb = (CheckBox) convertView.findViewById(R.id.item_check_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_tv.setText(mList.get(position).getName());
		// The check state is set on every bind, so a recycled row never keeps the previous row's
		// tick.
		holder.check_cb.setChecked(mList.get(position).getIsCheck());
		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
		CheckBox check_cb;
	}
}
