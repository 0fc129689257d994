/*
 * Holds an activity, its layout inflater and a list of CarInfoVo, but reports a count of zero. A
 * list bound to it therefore shows no rows and never calls getView, which returns null.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.vo.CarInfoVo;

import java.util.ArrayList;

public class GzFindAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private ArrayList<CarInfoVo> mAppList = null;
	
	public GzFindAdapter(Activity m,ArrayList<CarInfoVo> data){
		this.mActivity = m;
		this.mAppList = data;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns zero regardless of how many entries the list holds.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	private class ViewHolder{
		TextView discrible_tv;
		TextView content_tv;
	}
}
