/*
 * Shows repair requests in a list, with each row giving the content, the time and a status label
 * chosen from the request's type code. getView uses the holder pattern: it inflates repair_item
 * once per row and caches its text views and the content text's original colors in the tag. On
 * each bind it resets the content color and then sets the status label, its text color and its
 * background in a switch on getiType().
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class RepairAdapter extends BaseAdapter {
	private Activity mActivity;

	private RefreshListView refreshListView;

	private LayoutInflater mInflater;
	private ArrayList<RepairVo> mAppList;
	/**
	 * Codes matched against RepairVo.getiType(); no case exists for 5.
	 */
	private static final int REPAIR_TYPE_ZERO = 0; // 刚被申报时
	private static final int REPAIR_TYPE_ONE = 1; // 申报被确认，已接单
	private static final int REPAIR_TYPE_TWO = 2; // 已派单维修人员维修
	private static final int REPAIR_TYPE_THR = 3; // 请评价
	private static final int REPAIR_TYPE_FOU = 4; // 维修完成
	private static final int REPAIR_TYPE_SIX = 6; // 申报暂缓

	private static final String REPAIR_TYPE_ZERO_STR = "申报中";
	private static final String REPAIR_TYPE_ONE_STR = "已接单";
	private static final String REPAIR_TYPE_TWO_STR = "已派单";
	private static final String REPAIR_TYPE_THR_STR = "请评价";
	private static final String REPAIR_TYPE_FOU_STR = "维修完成";
	private static final String REPAIR_TYPE_SIX_STR = "暂缓";

	private class ViewHolder {

		TextView content_tv;
		TextView time_tv;
		TextView status_tv;
		/**
		 * The layout's original content colors, taken once when the row is inflated so later binds
		 * can restore them.
		 */
		ColorStateList content_colors;
	}

	public RepairAdapter(Activity m, ArrayList<RepairVo> data,
			RefreshListView refreshListView) {
		mActivity = m;
		mAppList = data;
		this.refreshListView = refreshListView;
		mInflater = (LayoutInflater) mActivity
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

		// The position doubles as the item id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.repair_item, null);
			holder = new ViewHolder();
			holder.content_tv = (TextView) convertView
					.findViewById(R.id.repair_content);
			// Captured before any status recoloring, so it holds the layout's own color state
			// list.
			holder.content_colors = holder.content_tv.getTextColors();

			holder.time_tv = (TextView) convertView
					.findViewById(R.id.repair_time);
			holder.status_tv = (TextView) convertView
					.findViewById(R.id.repair_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.content_tv.setText(mAppList.get(position).getContent());
		holder.time_tv.setText(mAppList.get(position).getTime());
		// Reset before the switch because a recycled row may still carry the grey set for a
		// finished request.
		holder.content_tv.setTextColor(holder.content_colors);
		// Example: type 4 gives its label with grey content on a silvergray background; types 0,
		// 1, 2, 3 and 6 give white text on green. Any other value changes nothing, so the status
		// view keeps what the layout or its last bind set.
		switch (mAppList.get(position).getiType()) {
		case REPAIR_TYPE_ZERO:
			holder.status_tv.setText(REPAIR_TYPE_ZERO_STR);
			holder.status_tv.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			holder.status_tv.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.green));
			break;
		case REPAIR_TYPE_ONE:
			holder.status_tv.setText(REPAIR_TYPE_ONE_STR);
			holder.status_tv.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			holder.status_tv.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.green));
			break;
		case REPAIR_TYPE_TWO:
			holder.status_tv.setText(REPAIR_TYPE_TWO_STR);
			holder.status_tv.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			holder.status_tv.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.green));
			break;
		case REPAIR_TYPE_THR:
			holder.status_tv.setText(REPAIR_TYPE_THR_STR);
			holder.status_tv.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			holder.status_tv.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.green));
			break;
		case REPAIR_TYPE_FOU:
			holder.status_tv.setText(REPAIR_TYPE_FOU_STR);
			// Only the finished status greys the content text. Every other status shows it in the
			// layout's original color.
			holder.content_tv.setTextColor(mActivity.getResources().getColor(
					R.color.grey));
			holder.status_tv.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			holder.status_tv.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.silvergray));
			break;
		case REPAIR_TYPE_SIX:
			holder.status_tv.setText(REPAIR_TYPE_SIX_STR);
			holder.status_tv.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			holder.status_tv.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.green));
			break;
		default:
			break;
		}
		return convertView;
	}
}
