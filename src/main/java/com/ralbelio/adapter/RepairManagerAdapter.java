/*
 * Lists manager records for one of three screens, chosen by the type string given to the
 * constructor: "SuggestManager", "SafeManager" or any other value. On each bind, getView sets the
 * caption labels and the visibility of the address block and status view for that mode, then fills
 * the row from the RepariManagerVo. When setFindStr has given a non-empty search string, each
 * field's matches are wrapped in a green font tag and rendered through Html.fromHtml. Otherwise
 * the plain values are set.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.RepariManagerVo;

import java.util.ArrayList;

public class RepairManagerAdapter extends BaseAdapter {

	private Activity mActivity;

	private LayoutInflater mInflater;
	private ArrayList<RepariManagerVo> mAppList;
	/**
	 * Shared field reassigned at the start of every getView call, either to a new holder or to the
	 * recycled view's tag.
	 */
	private ViewHolder holder = null;
	/**
	 * An empty string means no highlighting; getView checks for it before building any HTML.
	 */
	private String FindStr = "";
	private String SType = "";

	public RepairManagerAdapter(Activity m, ArrayList<RepariManagerVo> data,
			String stype) {
		mActivity = m;
		mAppList = data;
		SType = stype;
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

		return position;
	}

	/**
	 * The new string takes effect only when rows are next bound by getView.
	 */
	public void setFindStr(String finds) {
		this.FindStr = finds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_repairmanager, null);
			holder.Content_tv = (TextView) convertView
					.findViewById(R.id.rm_content);
			holder.Time_tv = (TextView) convertView.findViewById(R.id.rm_time);
			holder.TimeDisc_tv = (TextView) convertView
					.findViewById(R.id.rm_time_disc);
			holder.Rm_rlyout = (RelativeLayout) convertView
					.findViewById(R.id.rm_rlayout);
			holder.Address_tv = (TextView) convertView
					.findViewById(R.id.rm_address);
			holder.AddressDisc_tv = (TextView) convertView
					.findViewById(R.id.rm_address_disc);
			holder.PersonDisc_tv = (TextView) convertView
					.findViewById(R.id.rm_person_disc);
			holder.Person_tv = (TextView) convertView
					.findViewById(R.id.rm_person);
			holder.Status_tv = (TextView) convertView
					.findViewById(R.id.rm_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Matched case-insensitively; the captions and visibility are set on every bind because a
		// recycled row keeps the previous settings.
		if (SType.equalsIgnoreCase("SuggestManager")) {
			holder.Rm_rlyout.setVisibility(View.GONE);
			holder.TimeDisc_tv.setText("反馈时间：");
			holder.PersonDisc_tv.setText("反馈人：");
			holder.Status_tv.setVisibility(View.VISIBLE);
		} else if (SType.equalsIgnoreCase("SafeManager")) {
			holder.Rm_rlyout.setVisibility(View.VISIBLE);
			holder.TimeDisc_tv.setText("发案时间：");
			holder.AddressDisc_tv.setText("发案地点：");
			holder.PersonDisc_tv.setText("报案人：");
			holder.Status_tv.setVisibility(View.GONE);
		} else {
			holder.Rm_rlyout.setVisibility(View.VISIBLE);
			holder.TimeDisc_tv.setText("申报时间：");
			holder.PersonDisc_tv.setText("维修人员：");
			holder.Status_tv.setVisibility(View.VISIBLE);
		}

		// highlight the search text in green
		if (!FindStr.equals("")) {
			// String.replace wraps every literal match. Example: search "pipe" on "pipe leak"
			// gives "<font color='green'>pipe</font> leak", and the whole value is then parsed as
			// HTML.
			holder.Content_tv.setText(Html.fromHtml(mAppList.get(position)
					.getContent().replace(
							FindStr,
							"<font color='" + "green" + "'>" + FindStr
									+ "</font>")));

			holder.Time_tv.setText(Html.fromHtml(mAppList.get(position)
					.getRepairTime().replace(
							FindStr,
							"<font color='" + "green" + "'>" + FindStr
									+ "</font>")));

			// Only the haddress part is highlighted; the dorm value is prefixed as is, though it
			// still passes through Html.fromHtml.
			holder.Address_tv.setText(Html.fromHtml(mAppList.get(position)
					.getDorm()
					+ " "
					+ mAppList.get(position)
							.getHaddress()
							.replace(
									FindStr,
									"<font color='" + "green" + "'>" + FindStr
											+ "</font>")));

			holder.Person_tv.setText(Html.fromHtml(mAppList.get(position)
					.getReperson().replace(
							FindStr,
							"<font color='" + "green" + "'>" + FindStr
									+ "</font>")));

			holder.Status_tv.setText(Html.fromHtml(mAppList.get(position)
					.getStatutsName().replace(
							FindStr,
							"<font color='" + "green" + "'>" + FindStr
									+ "</font>")));
		} else {
			// Without a search string the values are set as plain text, with no HTML parsing.
			holder.Content_tv.setText(mAppList.get(position).getContent());
			holder.Time_tv.setText(mAppList.get(position).getRepairTime());
			holder.Address_tv.setText(mAppList.get(position).getDorm() + " "
					+ mAppList.get(position).getHaddress());
			holder.Person_tv.setText(mAppList.get(position).getReperson());
			holder.Status_tv.setText(mAppList.get(position).getStatutsName());
		}
		return convertView;
	}

	/**
	 * Caches a row's views so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder {

		TextView Content_tv;
		TextView Time_tv;
		TextView TimeDisc_tv;
		TextView AddressDisc_tv;
		TextView PersonDisc_tv;
		TextView Status_tv;
		TextView Address_tv;
		TextView Person_tv;
		RelativeLayout Rm_rlyout;

	}
}
