/*
 * Shows a contact list of MyTellVo entries. Each row has a name, two phone numbers, and a checkbox
 * that records whether the contact is picked to receive a message, and a search term can be
 * highlighted in the name. setFindStr sets the term that later getView calls use; an empty term
 * shows plain names. The current user comes from the GloableApplication, so that user's own row
 * hides its checkbox. Every getView call inflates a new row, and the checkbox listener writes
 * straight into the list item.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MyTellVo;

import java.util.ArrayList;
import java.util.List;

public class MyTellAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<MyTellVo>  mAppList;

	private  LayoutInflater mInflater = null;
	private ViewHolder holder = null;
	/**
	 * Search term to highlight. It starts empty, which getView treats as no search.
	 */
	private String FindStr = "";
	public List<Boolean> mChecked;
	private GloableApplication app;

	class ViewHolder {
		TextView Company_tv;
		TextView Name_tv;
		TextView Phone1_title_tv;
		TextView Phone2_title_tv;
		TextView Phone1_content_tv;
		TextView Phone2_content_tv;
		TextView Job_tv;
		ImageView pepole_img;
		CheckBox chk_cb;

	}
	 public  MyTellAdapter(Activity activity,ArrayList<MyTellVo>  appList){
		 mActivity = activity;
		 mAppList = appList;
		 mInflater = (LayoutInflater) mActivity
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 app = (GloableApplication) mActivity.getApplication();
	 }
	 public int getCount() {
		return mAppList.size();
	}

	
	public Object getItem(int position) {
		return null;
	}

	
	public long getItemId(int position) {
		return 0;
	}
	//根據查詢關鍵字，設置查詢字體顏色
	public void setFindStr(String findstr){
		// Only stores the term; rows pick it up the next time the list binds them.
		FindStr = findstr;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.personal_telllist_item, null);
		holder.Company_tv = (TextView) view
				.findViewById(R.id.per_item_company);
		holder.Name_tv = (TextView) view
				.findViewById(R.id.per_item_name);
		holder.Phone1_title_tv = (TextView) view
				.findViewById(R.id.per_phone1_item_title);
		holder.Phone2_title_tv = (TextView) view
				.findViewById(R.id.per_phone2_item_title);
		holder.Phone1_content_tv = (TextView) view
				.findViewById(R.id.per_item_phone1);
		holder.Phone2_content_tv = (TextView) view
				.findViewById(R.id.per_item_phone2);
		holder.Job_tv = (TextView) view
				.findViewById(R.id.per_item_zw);
		holder.chk_cb = (CheckBox) view.findViewById(R.id.per_item_ck);
		
		// The company view is hidden on every row, even though both branches below still fill its
		// text.
		holder.Company_tv.setVisibility(View.GONE);
		if (FindStr.equals("")) {
			holder.Company_tv.setText(mAppList.get(position)
					.getCompanyname());
			holder.Name_tv.setText(mAppList.get(position).getName());
			holder.Phone1_title_tv.setText("电话一：");
			holder.Phone1_content_tv.setText(mAppList.get(position)
					.getPhone1());
			holder.Phone2_title_tv.setText("电话二：");
			holder.Phone2_content_tv.setText(mAppList.get(position)
					.getPhone2());
		} else {
			holder.Company_tv.setText(mAppList.get(position)
					.getCompanyname());
			// String.replace swaps each literal, case-sensitive occurrence. With the term "Li",
			// the name "Li Li" gets two green "Li" runs, and a name without the term is shown
			// unchanged.
			holder.Name_tv.setText(Html.fromHtml(mAppList.get(position)
					.getName().replace(
							FindStr,
							"<font color='green'>" + FindStr
									+ "</font>")));
			holder.Phone1_title_tv.setText("电话一：");
			holder.Phone1_content_tv.setText(mAppList.get(position)
					.getPhone1());
			holder.Phone2_title_tv.setText("电话二：");
			holder.Phone2_content_tv.setText(mAppList.get(position)
					.getPhone2());
		}
		// The checked state is set before the listener is attached, and the row is newly inflated,
		// so this call does not write back to the item.
		holder.chk_cb.setChecked(mAppList.get(position)
				.getisSendMsg());
		//查看自己个人信息，去除checkbox
		if (app.getUser_2().getId().equals(mAppList.get(position).getVid())){
			// Hidden only for the row whose vid equals the id from app.getUser_2(); every other
			// row shows the checkbox.
			holder.chk_cb.setVisibility(View.GONE);
		}else {
			holder.chk_cb.setVisibility(View.VISIBLE);
		}
		// The listener captures this call's position and stores each tick in that item's send
		// flag, where the selection is kept across redraws.
		holder.chk_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// 改变CheckBox状态
						mAppList.get(position).setisSendMsg(
								isChecked);
					}
				});
		view.setTag(holder);
		return view;
	}

}
