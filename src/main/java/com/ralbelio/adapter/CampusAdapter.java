/*
 * Binds campus scenery items into rows of a RefreshListView, showing a title, description, release
 * time and picture, and recycles row views through a ViewHolder tag. Pictures come from an
 * AsyncImageLoader. If the loader returns a drawable right away, asynLoadImage shows it at once.
 * Otherwise a callback later finds the row's ImageView inside the list by a position tag, then
 * either sets the picture or hides the view. The list passed to the constructor is the one that
 * callback searches.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.CampusVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class CampusAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layout_inflater;
	private ArrayList<CampusVo> mAppList;
	private ViewHolder holder = null;
 /**
  * Searched by the image callbacks to find the ImageView currently tagged with a given position.
  */
 private RefreshListView refreshListView;
	// 一个关键点：AsyncImageLoader
	private AsyncImageLoader asyncImageLoader;

	/**
	 * 此方法为构造函数
	 * 
	 * @param refreshListView
	 * @param c
	 * @param data
	 */
	public CampusAdapter(RefreshListView refreshListView, Context c, ArrayList<CampusVo> data) {
		mContext = c;
		mAppList = data;
   this.refreshListView = refreshListView;
		
		layout_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 asyncImageLoader = new AsyncImageLoader(mContext);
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
	public View getView(  final int position, View convertView, ViewGroup parent) {

	if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout_inflater.inflate(R.layout.campusscenerylist_item,  null);
			holder.TitleView = (TextView) convertView.findViewById(R.id.campus_title);
			holder.ContentView = (TextView) convertView.findViewById(R.id.campus_discrible);
			holder.TimeView = (TextView) convertView.findViewById(R.id.campus_time);
			holder.PicImage =(ImageView) convertView.findViewById(R.id.campus_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.TitleView.setText(mAppList.get(position).getTitle());
 		holder.ContentView.setText(mAppList.get(position).getDiscrible());
		holder.TimeView.setText(mAppList.get(position).getReleaseTime());
 
		// 通过AsyncImageLoader取到要显示在ImageView中的图片，加载完成后在回调中更新列表项
		asynLoadImage(asyncImageLoader, refreshListView, holder.PicImage, mAppList.get(position).getPicPath(), 0,
				 position);
		return convertView;
	}
	/***
	 * @param imageLoader
	 *            加载器
	 * @param parentView
	 *            父视图
	 * @param imageView
	 *            图片控件
	 * @param imageUrl
	 *            网络图片的路径
	 * @param drawId
	 *            默认显示的本地图片
	 * @param position
	 *            子项position值
	 */
	private void asynLoadImage(AsyncImageLoader imageLoader, final View parentView, ImageView imageView,
			String imageUrl, int drawId, final int position) {
		// The tag is the boxed position. A recycled ImageView is re-tagged here, so a late
		// callback for its old position no longer matches this view through findViewWithTag.
		imageView.setTag(position);
		// Clears a GONE state that an earlier empty load may have left on this recycled view.
		imageView.setVisibility(View.VISIBLE);
		Drawable cacheImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// findViewWithTag returns null when no view in the list carries this position any
				// more, and the loaded image is then dropped.
				ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(position);
				if (imageViewByTag != null) {
					if (imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					} else {
						// A null drawable hides the picture instead of leaving an empty frame.
						imageViewByTag.setVisibility(View.GONE);
					}
				}
			}
		});
		// getView passes drawId 0, so no placeholder is set when the loader returns nothing. The
		// view keeps its current drawable until the callback runs.
		if (cacheImage == null) {
			if (drawId > 0) {
				imageView.setImageResource(drawId);
			}
		} else {
			imageView.setImageDrawable(cacheImage);
		}
	}
	
	/**
	 * Cached views of one campus row, stored as the row's tag.
	 */
	private class ViewHolder {
		TextView TitleView, ContentView,TimeView;
		ImageView PicImage;
	}

}
