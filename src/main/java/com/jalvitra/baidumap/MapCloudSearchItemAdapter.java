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

/**
 * Rows of the cloud place search: name, city and address, the current keyword in green.
 */
public class MapCloudSearchItemAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<CloudPoiInfo> mCloudPoiInfoList = null;
	String KeyWord = "";

	public MapCloudSearchItemAdapter(Context c, ArrayList<CloudPoiInfo> list) {
		mContent = c;
		this.mCloudPoiInfoList = list;
		mInflater = (LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCloudPoiInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCloudPoiInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		CloudPoiInfo info = mCloudPoiInfoList.get(position);
		vh.city.setText(info.city);
		vh.key.setText(Html.fromHtml(highlight(info.title)));
		vh.district.setText(Html.fromHtml(highlight(info.address)));
		return convertView;
	}

	private String highlight(String text) {
		text = Html.escapeHtml(text == null ? "" : text);
		if (KeyWord.length() > 0) {
			String key = Html.escapeHtml(KeyWord);
			text = text.replace(key, "<font color='green'>" + key + "</font>");
		}
		return text;
	}

	class ViewHolder {
		TextView city;
		TextView district;
		TextView key;
	}

	/**
	 * Takes effect on the next getView.
	 */
	public void setKeyWord(String sKey) {
		KeyWord = sKey;
	}
}
