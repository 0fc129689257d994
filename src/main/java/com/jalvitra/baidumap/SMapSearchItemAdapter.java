/*
 * Lists suggestion rows (city, district, key) from the list it is given, reusing row views through
 * a ViewHolder. When a keyword is set, each occurrence of it in the district and key is wrapped in
 * green font HTML. The list is held by reference, so changes made by other code appear after
 * notifyDataSetChanged.
 */
package com.jalvitra.baidumap;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.ralbelio.R;

import java.util.ArrayList;

public class SMapSearchItemAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<MKSuggestionInfoVo> mAppList = null;
	ArrayList<CloudPoiInfo> mCloudPoiInfoList = null;
	String KeyWord = "";

	public SMapSearchItemAdapter(Context c, ArrayList<MKSuggestionInfoVo> appList) {
		mContent = c;
		this.mAppList = appList;
		mInflater = (LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; its holder is kept in the view's
		// tag so recycled rows skip the findViewById calls.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_map_search_item, null);
			vh.city = (TextView) convertView.findViewById(R.id.Searchcity);
			vh.district = (TextView) convertView.findViewById(R.id.Searchdistrict);
			vh.key = (TextView) convertView.findViewById(R.id.SearchRkey);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.city.setText(mAppList.get(position).getCity());
		// An empty keyword shows plain text; otherwise every exact, case-sensitive occurrence is
		// wrapped, so keyword "park" in "Central park" becomes "Central <font
		// color='green'>park</font>" before being parsed as HTML.
		if(KeyWord.length()>0)
		{
			String sdistrict = mAppList.get(position).getDistrict();
			sdistrict = sdistrict.replace(KeyWord, "<font color='green'>"+KeyWord+"</font>");
			vh.district.setText(Html.fromHtml(sdistrict));
			String sKey =  mAppList.get(position).getKey();
			sKey=sKey.replace(KeyWord, "<font color='green'>"+KeyWord+"</font>");
			vh.key.setText(Html.fromHtml(sKey));
		}
		else
		{
			vh.district.setText(mAppList.get(position).getDistrict());
			vh.key.setText(mAppList.get(position).getKey());
		}
		
		

		return convertView;
	}

	class ViewHolder {
		TextView city;
		TextView district;
		TextView key;
	}
	
	/**
	 * Setting the keyword redraws nothing; it takes effect on the next getView.
	 */
	public void setKeyWord(String sKey)
	{
		KeyWord = sKey;
	}
}
