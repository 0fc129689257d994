/*
 * Shows a list of PubListVo entries as three-column rows holding a title, a sender name and a send
 * time. The constructor reads the screen size once. getView splits the screen width evenly across
 * the three text views of each newly inflated row, and reuses recycled rows through a ViewHolder
 * stored as the row's tag.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.PubListVo;

import java.util.ArrayList;

public class ClassRoomAdapter extends BaseAdapter{
	Activity mActivity = null;
	LayoutInflater mInflater = null;
	ArrayList<PubListVo> mAppList = null;
	ViewHolder holder = null;
	
	/**
	 * Screen width in pixels, read once when the adapter is constructed.
	 */
	int width;
	int height;
	public ClassRoomAdapter(Activity content,ArrayList<PubListVo> data){
		mAppList = data;
		mActivity = content;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;     // 屏幕宽度（像素）
		height = metric.heightPixels;   // 屏幕高度（像素）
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classroom_item, null);
			holder.class_hourse = (TextView) convertView.findViewById(R.id.class_hourse);
			holder.class_js = (TextView) convertView.findViewById(R.id.class_js);
			holder.class_jc = (TextView) convertView.findViewById(R.id.class_jc);
			
			// Each column gets a third of the screen width, rounded down by integer division: on a
			// 1080-pixel screen each is 360 pixels. This runs only on inflate, because recycled
			// rows keep the widths they were given.
			holder.class_hourse.setWidth(width/3);
			holder.class_jc.setWidth(width/3);
			holder.class_js.setWidth(width/3);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs on every call, for new and recycled rows alike, so text left over from a
		// reused row is always overwritten.
		holder.class_hourse.setText(mAppList.get(position).getTitle());
		holder.class_js.setText(mAppList.get(position).getSendName());
		holder.class_jc.setText(mAppList.get(position).getSendTime());
		
		return convertView;
	}

	 private class ViewHolder{
		 TextView class_hourse;
		 TextView class_js;
		 TextView class_jc;
	 }
}
