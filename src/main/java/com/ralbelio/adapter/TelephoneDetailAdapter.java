/*
 * Shows office contact entries from TelephoneVo as rows with an office name, two telephone numbers
 * and an office address, using the same row layout as the teacher contact list. Recycled rows
 * reuse a ViewHolder stored in their tag, and each bind resets all four texts.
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
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;

/**
 * @ClassName TelephoneDetailAdapter
 * @Description 电话适配器
 */
public class TelephoneDetailAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<TelephoneVo> mAppList = null;
	ViewHolder holder = null;
	Activity mActivity;

	public TelephoneDetailAdapter(Activity mActivity, Context c,
			ArrayList<TelephoneVo> appList) {
		this.mActivity = mActivity;
		this.mContent = c;
		this.mAppList = appList;
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// 配置视图模型
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.depater_phone_listitem, null);
			holder.officename_tv = (TextView) convertView
					.findViewById(R.id.depater_phone_listitem_office);
			holder.phoneone_tv = (TextView) convertView
					.findViewById(R.id.depater_phone_listitem_phone1);
			holder.phonetwo_tv = (TextView) convertView
					.findViewById(R.id.depater_phone_listitem_phone2);
			// The office address goes into the view with the third-phone id of the shared row
			// layout.
			holder.officeaddress_tv = (TextView) convertView
					.findViewById(R.id.depater_phone_listitem_phone3);
			convertView.setTag(holder);
		} else {
			// A recycled row supplies the holder stored in its tag, replacing the one created at
			// the top of the method.
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every bind, so a recycled row shows only the current entry's
		// values.
		holder.officename_tv.setText(mAppList.get(position).getOfficesName());
		holder.phoneone_tv.setText(mAppList.get(position).getTelephoneOne());
		holder.phonetwo_tv.setText(mAppList.get(position).getTelephoneTwo());
		holder.officeaddress_tv.setText(mAppList.get(position)
				.getOfficeAddress());
		return convertView;
	}

	class ViewHolder {
		TextView officename_tv;
		TextView phoneone_tv;// 电话
		TextView phonetwo_tv;// 电话
		TextView officeaddress_tv;// 办公室地址
	}
}
