/*
 * Shows a list whose first item is a large header banner and whose other items are news-style rows
 * with a thumbnail, title, summary, time and status. getItemViewType separates position 0 from the
 * rest, and getView inflates or recycles the matching holder. asynLoadImage fetches pictures
 * through AsyncImageLoader and later finds the target view by its position tag inside the
 * RefreshListView. A numeric show mode, fixed at construction, decides whether the header shows a
 * picture or profile text and whether an extra header button appears. Tapping the header opens a
 * detail screen built from item 0's fields.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.activity.CarInfoActivity;
import com.ralbelio.activity.FormsDetailActivity;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.FormasTermVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class FormasGreenAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private ArrayList<FormasTermVo> mAppList;
	private LayoutInflater layout_inflater;
	
	/**
	 * Holders for the last bound row of each kind. getView reassigns them before each use, so they
	 * carry nothing from one call to the next.
	 */
	private ListHolder listholder = null;   
	private TopHolder topholder = null;
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Show mode parsed from the constructor string. Integer.valueOf throws NumberFormatException
	 * on non-numeric text, so callers must pass digits. Mode 4 shows the header picture, and mode
	 * 2 adds the extra header button.
	 */
	private int iShowApp;
	private String TitleName;
	/**
	 * Parent view that the image callbacks search to find their ImageView by tag.
	 */
	private RefreshListView refreshListView;
	
	private int height;
	private int width;
	
	public FormasGreenAdapter(Activity mActivity, RefreshListView refreshListView,
			ArrayList<FormasTermVo> data,String Title,String ShowApp) {
		this.mActivity = mActivity;
		this.mAppList = data;
		this.refreshListView = refreshListView;
		this.TitleName = Title;
		this.iShowApp = Integer.valueOf(ShowApp);
		asyncImageLoader = new AsyncImageLoader(mActivity);
		layout_inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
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
	 * Item 0 is type 0 (the header); every other position is type 1 (a row).
	 */
	@Override
	public int getItemViewType(int position) {
		int iType;
		if (position == 0){
			iType = 0;
		}else {
			iType = 1;
		}
		return iType;
	}

	/**
	 * Declaring two types makes the list recycle a view only into a position of the same type.
	 * That is what lets the getTag casts to TopHolder or ListHolder below succeed.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		if (convertView == null) {
			if (type == 0) {
				topholder = new TopHolder();
				convertView = layout_inflater.inflate(R.layout.formas_news_list_top,
						null);
				topholder.Top_img = (ImageView) convertView.findViewById(R.id.formas_top_img);
				topholder.Top_content = (TextView) convertView.findViewById(R.id.formas_top_content_tv);
				topholder.Top_aboutus_img = (ImageView) convertView.findViewById(R.id.formas_top_aboutus_img);
				
				convertView.setTag(topholder);
			}else {
				listholder = new ListHolder();
				convertView = layout_inflater.inflate(R.layout.fragment_news_list_item,null);
				listholder.List_img = (ImageView) convertView.findViewById(R.id.news_item_pic);
				listholder.List_title = (TextView) convertView.findViewById(R.id.news_item_title);
				listholder.List_profile = (TextView) convertView.findViewById(R.id.news_item_summary);      
				listholder.List_addtime = (TextView) convertView.findViewById(R.id.news_item_addtime);      
				listholder.List_comment = (TextView) convertView.findViewById(R.id.news_item_comment);  
				
				convertView.setTag(listholder);
			}
		}else {
			if (type == 0) {
				topholder = (TopHolder) convertView.getTag();
			}else {
				listholder = (ListHolder) convertView.getTag();
			}
		}

		if (type == 0) {
			// The header image spans the full width and is sized to a quarter of the screen
			// height, for example 1920 / 4 = 480 pixels.
			topholder.Top_img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height/4));
			// In mode 4 only the picture is loaded, and Top_content keeps whatever text it already
			// had. In every other mode only the text is set.
			if (iShowApp == 4) {
				asynLoadImage(asyncImageLoader, refreshListView,
						topholder.Top_img, mAppList.get(position).getMaxPic(),
						0, position);
			}else {
				topholder.Top_content.setText(mAppList.get(position).getProfile());
			}
			
			if (iShowApp == 2 ) {
				topholder.Top_aboutus_img.setVisibility(View.VISIBLE);
				topholder.Top_aboutus_img.setOnClickListener(TopAboutUs);	
			}else {
				topholder.Top_aboutus_img.setVisibility(View.GONE);
			}
			topholder.Top_img.setOnClickListener(TopListener);	
		}else {
			// Clearing the image first stops a recycled row from showing the previous item's
			// thumbnail while its own loads. With drawId 0, no placeholder is drawn.
			listholder.List_img.setImageDrawable(null);
			asynLoadImage(asyncImageLoader, refreshListView, listholder.List_img, mAppList.get(position).getMinPic(),
					0, position);
			
			listholder.List_title.setText(mAppList.get(position).getTitle());
			listholder.List_profile.setText(mAppList.get(position).getProfile());
			listholder.List_addtime.setText(mAppList.get(position).getAddTime());
			listholder.List_comment.setText(mAppList.get(position).getStatus());
		}
		return convertView;
	}
	
	//异步加载图片
	private void asynLoadImage(AsyncImageLoader imageLoader,
			View parentView, ImageView imageView, String imageUrl, int drawId,
			int position) {
		// Tagging the ImageView with its position lets the callback find it again. If the view has
		// since been recycled and re-tagged, findViewWithTag(position) will not return it, so a
		// late image lands only on a view currently showing that position. A cached drawable comes
		// back at once and is set directly. Otherwise the view keeps its current image, or shows
		// drawId when drawId is positive.
		imageView.setTag(position);
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = null;
						imageViewByTag = (ImageView) parentView
								.findViewWithTag(position);
						// A null drawable from the loader leaves the view untouched; a delivered
						// image is shown with FIT_CENTER at any position.
						if (imageViewByTag != null && imageDrawable != null) {
							if (position == 0) {
								imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
							} else {
								imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							imageViewByTag.setVisibility(View.VISIBLE);
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		if (cachedImage == null) {
			if (drawId > 0) {
				imageView.setImageResource(drawId);
			}
		} else {
			imageView.setImageDrawable(cachedImage);
		}       
	}     
	
     private class ListHolder {
		ImageView List_img;
		TextView List_title;
		TextView List_profile;
		TextView List_addtime;
		TextView List_comment;
	}   
     
	private class TopHolder {
		ImageView Top_img;
		TextView Top_content;
		ImageView Top_aboutus_img; 
	}
           
	/**
	 * Opens the car info screen with a fixed title extra; this listener is attached only in mode
	 * 2.
	 */
	View.OnClickListener TopAboutUs  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, CarInfoActivity.class);
			intent.putExtra("TitleName", "我的车辆信息");
			mActivity.startActivity(intent);
		}
	};
	
	/**
	 * Always reads item 0, the header entry, whichever view was tapped. The title extra is the
	 * adapter's title with a fixed suffix appended.
	 */
	View.OnClickListener TopListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, FormsDetailActivity.class);
			intent.putExtra("TitleName", TitleName + "介绍");
			intent.putExtra("PicPath", mAppList.get(0).getMaxPic());
			intent.putExtra("Content", mAppList.get(0).getContent());
			intent.putExtra("LinkName", mAppList.get(0).getLinkName());
			intent.putExtra("LinkTell", mAppList.get(0).getLinkPhone());
			intent.putExtra("LinkAddress", mAppList.get(0).getLinkAddress());
				
			mActivity.startActivity(intent);
		}
	};
}
