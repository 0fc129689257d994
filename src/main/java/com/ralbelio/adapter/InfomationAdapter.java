/*
 * Feeds a grid of picked images in which a null list entry stands for the add-picture slot. Each
 * cell is a square image whose side is a quarter of the screen width after a margin is taken off.
 * Null entries show the add icon with a visible caption; filled entries show their bitmap and keep
 * the path in a hidden caption.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.ImageVo;

import java.util.ArrayList;

/*
 * infomationActivity 界面adapter 添加图片界面
 */
public class InfomationAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<ImageVo> mAppList;

	private Context context;
	/**
	 * Loaded once from a selector drawable and reused for every add slot.
	 */
	private Drawable addIcon;
	private int width; // 宽度
	private int height;

	public InfomationAdapter(Activity mA, Context context,
			ArrayList<ImageVo> datas) {
		this.mActivity = mA;
		this.context = context;
		this.mAppList = datas;
		addIcon = context.getResources().getDrawable(
				R.drawable.study_add_btn_selector);

		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Takes 60 pixels off the screen width, then divides by four: on a 1080-pixel screen each
		// cell is (1080 - 60) / 4 = 255 pixels square.
		width = (metric.widthPixels - 60) / 4;
		height = metric.heightPixels;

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
		Viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.infomation_grid_item, null);
			holder = new Viewholder();
			holder.img_upload = (ImageView) convertView
					.findViewById(R.id.infomation_img_icon);
			holder.img_discrible = (TextView) convertView
					.findViewById(R.id.infomation_txv_upload);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// The size is reset on every bind, for new and recycled cells alike.
		holder.img_upload.setLayoutParams(new LinearLayout.LayoutParams(width,
				width));
		ImageVo imgvo = new ImageVo();
		imgvo = mAppList.get(position);
		// The caller puts null into the list to mark the add slot, and any position may hold it.
		if (imgvo == null) {
			holder.img_upload.setImageDrawable(null);
			holder.img_upload.setImageDrawable(addIcon);
			holder.img_discrible.setText("添加图片");
			holder.img_discrible.setVisibility(View.VISIBLE);
		} else {
			holder.img_upload.setImageBitmap(mAppList.get(position).getBitmap());
			holder.img_discrible.setText(mAppList.get(position).getPath());
			holder.img_discrible.setVisibility(View.GONE);
			// Non-null entries must carry a bitmap, because toString is called on it here.
			Log.v("pic", mAppList.get(position).getBitmap().toString());
		}
		return convertView;
	}

	class Viewholder {
		private TextView img_discrible;
		private ImageView img_upload;

	}

}
