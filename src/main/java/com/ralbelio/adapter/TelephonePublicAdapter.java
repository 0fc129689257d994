/*
 * Feeds a RefreshListView with contact rows built from a list of TelephoneVo, each showing helper
 * type, company, phone number, address and a logo image. getView reuses row views through a
 * ViewHolder kept in the view's tag, resets the logo and hands the image request to asynLoadImage.
 * asynLoadImage tags the ImageView with its row position so the loader's callback can find the row
 * that still shows that position. After setFindStr receives a non-empty string, each text field is
 * rendered as HTML with every occurrence of that string coloured green.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class TelephonePublicAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<TelephoneVo> mAppList = null;
	ViewHolder holder = null;
	private AsyncImageLoader asyncImageLoader;
	private RefreshListView refreshListView;
	Activity mActivity;
	/**
	 * Starts empty, so highlighting is off until setFindStr is called; getView calls
	 * FindStr.equals, so the value must never be null.
	 */
	private String FindStr="";

	public TelephonePublicAdapter(RefreshListView refreshListView,Activity activity,Context c,
			ArrayList<TelephoneVo> appList) {
		this.mActivity = activity;
		mContent = c;
		mAppList = appList;
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.refreshListView=refreshListView;
		asyncImageLoader = new AsyncImageLoader(mActivity);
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
	 * Only stores the string and does not call notifyDataSetChanged, so rows already on screen
	 * keep their old text until the list redraws them.
	 */
	public void setFindStr(String findstr){
		this.FindStr=findstr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tell_public_listitem,
					null);
			holder.public_helpertype = (TextView) convertView
					.findViewById(R.id.public_helpertype);
			holder.public_company = (TextView) convertView
					.findViewById(R.id.public_company);
			holder.public_img = (ImageView) convertView
					.findViewById(R.id.public_png);
			holder.public_tell1 = (TextView) convertView
					.findViewById(R.id.public_tell1);
			holder.public_address = (TextView) convertView
					.findViewById(R.id.public_address);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Clearing the logo first stops a recycled row from showing the previous row's picture
		// while the new one loads.
		holder.public_img.setImageDrawable(null);
		asynLoadImage(asyncImageLoader,refreshListView, holder.public_img,
				mAppList.get(position).getPublic_Log(),R.drawable.pepole,position);
		
		// String.replace is literal and case-sensitive and wraps every occurrence. For example,
		// FindStr "110" in number "110-120" becomes "<font color='green'>110</font>-120", which
		// Html.fromHtml shows with "110" in green.
		if(!FindStr.equals(""))//FindStr有内容，高亮匹配文字
		{			
			holder.public_helpertype.setText(Html.fromHtml(mAppList.get(position).getPublic_HelperType().replace(FindStr, "<font color=green>"+FindStr+"</font>")));
			holder.public_company.setText(Html.fromHtml(mAppList.get(position).getPublic_Company().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
			holder.public_tell1.setText(Html.fromHtml(mAppList.get(position).getPublic_Tell1().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
			// Both branches underline the phone number. setFlags adds the underline flag to the
			// paint's existing flags.
			holder.public_tell1.getPaint().setFlags(holder.public_tell1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.public_address.setText(Html.fromHtml(mAppList.get(position).getPublic_Address().replace(FindStr, "<font color='green'>"+FindStr+"</font>")));
		}
		else//FindStr没有内容
		{
			holder.public_helpertype.setText(mAppList.get(position).getPublic_HelperType());
			holder.public_company.setText(mAppList.get(position).getPublic_Company());
			holder.public_tell1.setText(mAppList.get(position).getPublic_Tell1());
			holder.public_tell1.getPaint().setFlags(holder.public_tell1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.public_address.setText(mAppList.get(position).getPublic_Address());
		}		
		
		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row so recycled rows skip findViewById;
	 * getView stores it as the row's tag.
	 */
	class ViewHolder {
		TextView public_helpertype, public_company,public_name,public_tell1,
				public_tell2,public_address,public_qq;
		ImageView public_img;
	}

	/**
	 * 异步加载图片
	 * 
	 * @param asyncImageLoader
	 * @param parentView
	 *            父View
	 * @param iconImageView
	 *            加载图片的View
	 * @param imageUrl
	 *            图片地址
	 * @param drawId
	 *            默认图片资源
	 * @param position
	 *            序号,为了不让ImageView加载错乱
	 */
	private void asynLoadImage(AsyncImageLoader asyncImageLoader,
			final View parentView, final ImageView iconImageView,
			String imageUrl, final int drawId, final int position) {
		// Integer tags compare by value, so findViewWithTag(position) in the callback finds this
		// ImageView only while it still belongs to this row. If the row has been recycled for
		// another position, its tag has changed and the late image is dropped.
		iconImageView.setTag(position);
		Drawable cacheImage = asyncImageLoader.loadDrawable(
				imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) parentView
								.findViewWithTag(position);
						// Nothing is drawn when no view in the list carries this position any
						// more, or when the loader delivered no drawable.
						if (imageViewByTag != null && imageDrawable != null) {
							// The first row's image is stretched to fill the view (FIT_XY), while
							// every other row keeps its aspect ratio (FIT_CENTER).
							if(position==0){
								imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
							}else{
								imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							imageViewByTag.setVisibility(View.VISIBLE);
							imageViewByTag.setImageDrawable(imageDrawable);
						} 
					}
				});
		// A drawable returned at once is shown immediately. On null, the default resource is
		// shown, but only when drawId is positive, until the callback supplies the image.
		if (cacheImage == null){
			if (drawId > 0){
				iconImageView.setImageResource(drawId);
			}
		} 
		else{
			iconImageView.setImageDrawable(cacheImage);
		}
	}
}
