/*
 * Adapts a list of NewsItemVo rows for a RefreshListView. Unless iShowApp is 27, row 0 is a header
 * with a large picture sized from the screen height and a title, and tapping it opens
 * NewsDetailActivity for the first item. Every other row shows a picture, title, summary, add time
 * and status. When a search string is set, title, summary and time are rendered as HTML with each
 * match wrapped in green. Pictures go through AsyncImageLoader, and each ImageView is tagged with
 * its row position so a late callback can find the view still showing that row through the list's
 * findViewWithTag.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.widget.RefreshListView;

import java.util.List;

/**
 * 服务界面列表适配器
 * 
 */
public class ServiceListAdapter extends BaseAdapter {
	/**
	 * Shared by all getView calls. Each call assigns the holder it needs before using it, so
	 * neither field keeps a meaning between calls.
	 */
	private ViewHolder viewHolder;
	private TopViewHolder topViewHolder;
	private RefreshListView refreshListView;
	private AsyncImageLoader asyncImageLoader;
	private List<NewsItemVo> data;
	private Activity mActivity;
	private String menuName;
	/**
	 * Only compared with 27 in getItemViewType, where it decides whether a header row exists.
	 */
	private int iShowApp;
	/**
	 * Starts empty, so rows take the plain-text path until setFindStr supplies a non-empty term.
	 */
	private String FindStr = "";
	private LayoutInflater layout_inflater;
	/**
	 * Screen pixel size, read once in the constructor and not updated afterward; only height is
	 * read later, for the header picture.
	 */
	private int height;
	private int width;
	public ServiceListAdapter(Activity mActivity,
			RefreshListView refreshListView, List<NewsItemVo> data,
			String menuname,int showapp) {
		this.refreshListView = refreshListView;
		this.asyncImageLoader = new AsyncImageLoader(mActivity);
		this.data = data;
		this.mActivity = mActivity;
		this.menuName = menuname;
		this.iShowApp = showapp;
		this.layout_inflater  = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reads the default display's metrics from the activity window.
		DisplayMetrics metric=new DisplayMetrics();  
	    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);  
	    height=metric.heightPixels;  // 屏幕高度（像素）
	    width= metric.widthPixels;  // 屏幕宽度（像素）
	}
		
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types the ListView only hands getView a convertView inflated for the same
		// type, so the tag cast always gets the matching holder class.
		return 2;
	}

	/**
	 * For example, with iShowApp 5, position 0 gives type 0 (header) and position 3 gives type 1.
	 * With iShowApp 27 every position, including 0, gives type 1.
	 */
	public int getItemViewType(int position) {
		if(iShowApp==27)
		return 1;
		else
			return position==0?0:1;		
	}

	/**
	 * Only stores the term. Rows already on screen keep their old text until the list rebinds
	 * them.
	 */
	public void setFindStr(String findstr){
		FindStr = findstr;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		if (convertView == null) {
			if (itemType == 0) {
				topViewHolder = new TopViewHolder();
				convertView = layout_inflater.inflate(R.layout.fragment_news_list_item_top, null);
				topViewHolder.picView = (ImageView) convertView.findViewById(R.id.news_top_pic);
				topViewHolder.titleView = (TextView) convertView.findViewById(R.id.news_top_label);
				topViewHolder.trdMenuGrid = (GridView) convertView.findViewById(R.id.news_top_trdmenu);
				convertView.setTag(topViewHolder);
			} else {
				viewHolder = new ViewHolder();
				convertView = layout_inflater.inflate(R.layout.fragment_news_list_item, null);
				viewHolder.picView = (ImageView) convertView.findViewById(R.id.news_item_pic);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
				viewHolder.summaryView = (TextView) convertView.findViewById(R.id.news_item_summary);
				viewHolder.commentView = (TextView) convertView.findViewById(R.id.news_item_comment);
				viewHolder.addTime = (TextView) convertView.findViewById(R.id.news_item_addtime);
				convertView.setTag(viewHolder);
			}
		} else {
			if (itemType == 0){
				topViewHolder = (TopViewHolder) convertView.getTag();
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
				
		}
		if (itemType == 0) {
			// The header picture fills the width and takes a quarter of the screen height; on a
			// 1920-pixel-high screen that is 480 px.
			topViewHolder.picView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height/4));
			asynLoadImage(asyncImageLoader, refreshListView,topViewHolder.picView, data.get(position).getBigPicture(), 0, position);
			// The listener ignores which view was clicked and always opens item 0, which is the
			// only position that can be a header.
			topViewHolder.picView.setOnClickListener(topListener);
			topViewHolder.titleView.setText(data.get(position).getTitle());
			topViewHolder.trdMenuGrid.setVisibility(View.GONE);
		} else {			
			// Plain String.replace marks every occurrence. For example, term "net" turns summary
			// "internet network" into "inter<font color=green>net</font> <font
			// color=green>net</font>work", which Html.fromHtml then renders. The status text is
			// never highlighted.
			if(FindStr.length()>0){
				viewHolder.summaryView.setText(Html.fromHtml(data.get(position).getSummary().replace(FindStr, "<font color=green>"+FindStr+"</font>")));
				viewHolder.addTime.setText(Html.fromHtml(data.get(position).getAddTime().replace(FindStr, "<font color=green>"+FindStr+"</font>")));
				viewHolder.commentView.setText(data.get(position).getStatus());
				// Clearing first stops a recycled row from briefly showing the previous row's
				// picture while the new one loads.
				viewHolder.picView.setImageDrawable(null);
				asynLoadImage(asyncImageLoader, refreshListView, viewHolder.picView, data.get(position).getPicture(), 0, position);
				viewHolder.titleView.setText(Html.fromHtml(data.get(position).getTitle().replace(FindStr, "<font color=green>"+FindStr+"</font>")));
			}
			else
			{
				viewHolder.summaryView.setText(data.get(position).getSummary());
				viewHolder.addTime.setText(data.get(position).getAddTime());
				viewHolder.commentView.setText(data.get(position).getStatus());
				viewHolder.picView.setImageDrawable(null);
				asynLoadImage(asyncImageLoader, refreshListView, viewHolder.picView, data.get(position).getPicture(), 0, position);
				viewHolder.titleView.setText(data.get(position).getTitle());
			}
		}
		return convertView;
	}

	/**
	 * A single listener shared by the header views; it reads menuName and data at click time, not
	 * when it was attached.
	 */
	View.OnClickListener topListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, NewsDetailActivity.class);
			intent.putExtra("newsId", data.get(0).getId());
			intent.putExtra("titlename", menuName);
			mActivity.startActivity(intent);
		}
	};

	/**
	 * Asks the loader for the drawable, which returns a cached copy immediately or null and later
	 * calls back. drawId 0, as every call here passes, means a cache miss leaves the already
	 * cleared view empty until the callback.
	 */
	private void asynLoadImage(final AsyncImageLoader imageLoader, final View parentView, final ImageView imageView, final String imageUrl,
			final int drawId, final int position) {
		// The position tag is what the callback searches for. If the view has since been rebound
		// to another row, its tag no longer matches, and the late image is not applied to it.
		imageView.setTag(position);
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(position);
				// The view is skipped if it is no longer found in the list or if the load produced
				// no drawable.
				if (imageViewByTag != null && imageDrawable != null) {
					if (position == 0) {
						imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					imageViewByTag.setVisibility(ImageView.VISIBLE);
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});

		if (cachedImage == null) {
			if (drawId > 0)
				imageView.setImageResource(drawId);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
	}

	private class ViewHolder {
		private ImageView picView;
		private TextView titleView;
		private TextView summaryView;
		private TextView commentView;
		private TextView addTime;
	}

	private class TopViewHolder {		
		private ImageView picView;
		private TextView titleView;
	    private GridView trdMenuGrid;  
	}
}
