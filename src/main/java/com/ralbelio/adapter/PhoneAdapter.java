/*
 * Binds a list of PhoneVo contacts to phone_listitem rows in a RefreshListView, each showing a
 * head image, name, two phone numbers and a company. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag. When a search string has been set with setFindStr, every
 * match in the text fields is wrapped in a green font tag and rendered with Html.fromHtml. Head
 * images go through asynLoadImage, which tags the ImageView with its row position so that a late
 * AsyncImageLoader callback can find the row that still shows that position.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.ralbelio.vo.PhoneVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 
 * @file: PhoneAdapter.java
 * @Description: PhoneActivity的适配类
 */
public class PhoneAdapter extends BaseAdapter
{
	/**
	 * List view that the image callback in asynLoadImage searches by tag for the ImageView still
	 * bound to a given position.
	 */
	private RefreshListView mRefreshListView;
	private Activity mActivity;
	private Context mContent;
	private LayoutInflater mInflater = null;
	/**
	 * Backing data, held by reference rather than copied; getCount, getItem and getView all read
	 * it directly.
	 */
	private ArrayList<PhoneVo> mAppList;

	/**
	 * Reassigned on every getView call; it only carries the holder of the row being bound.
	 */
	private ViewHolder holder;
	/**
	 * Search text to highlight. The constructor does not set it, so setFindStr must be called
	 * before the first getView, which calls equals on it. An empty string turns highlighting off.
	 */
	private String FindStr;
	private AsyncImageLoader asyncImageLoader;// 图片加载类

	/** 结构方法 */
	public PhoneAdapter(RefreshListView refreshListView, Activity mActivity,
			Context c, ArrayList<PhoneVo> appdata)
	{
		this.mActivity = mActivity;
		this.mContent = c;
		this.mRefreshListView = refreshListView;
		this.mAppList = appdata;
		asyncImageLoader = new AsyncImageLoader(mActivity);
		this.mInflater = (LayoutInflater) this.mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 获得大小 */
	public int getCount()
	{
		return mAppList.size();
	}

	/** 获得DataSource */
	public Object getItem(int postion)
	{
		return mAppList.get(postion);
	}

	/** 获得ID */
	public long getItemId(int postion)
	{
		// The row id is simply the position.
		return postion;
	}

	/** FindStr设置 */
	public void setFindStr(String findstr)
	{
		FindStr = findstr;
	}

	/** 重写 */
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// No recycled row: inflate one and cache its child views in a ViewHolder stored as the
		// tag, so later reuse skips findViewById.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.phone_listitem, null);
			// 获得相应控件
			holder.HeadImg = (ImageView) convertView
					.findViewById(R.id.phone_picture);
			holder.Name_tv = (TextView) convertView
					.findViewById(R.id.phone_name);
			holder.Tellone_tv = (TextView) convertView
					.findViewById(R.id.phone_1);
			holder.Telltwo_tv = (TextView) convertView
					.findViewById(R.id.phone_2);
			holder.Depart_tv = (TextView) convertView
					.findViewById(R.id.company_name);
			convertView.setTag(holder);
		}
		else
		{
			// Recycled row: its holder comes back from the tag set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		// 加载头像
		if (!mAppList.get(position).getHeadImg().equals(""))
		{
			// 异步加载图片
			holder.HeadImg.setImageDrawable(null);
			// The drawable was cleared just before this call so a recycled row does not show the
			// previous contact's picture while this one loads; drawId 0 means no placeholder is
			// set.
			asynLoadImage(asyncImageLoader, mRefreshListView, holder.HeadImg,
					mAppList.get(position).getHeadImg(), 0, position);
		}
		else
		{
			// No image URL: show the default picture and drop the tag, so a pending callback for
			// the row's previous position can no longer find this view.
			holder.HeadImg.setImageResource(R.drawable.pepole);
			holder.HeadImg.setTag(null);
		}

		// String.replace swaps every literal, case-sensitive match; for the name 张三丰 and FindStr
		// 三, the text becomes 张<font color=green>三</font>丰 and fromHtml draws the middle character
		// green.
		if (!FindStr.equals(""))
		{
			holder.Name_tv.setText(Html.fromHtml(mAppList.get(position)
					.getName()
					.replace(FindStr, "<font color=green>" + FindStr
							+ "</font>")));
			holder.Tellone_tv.setText(Html.fromHtml(mAppList.get(position)
					.getPhone_S()
					.replace(FindStr, "<font color=green>" + FindStr
							+ "</font>")));
			holder.Telltwo_tv.setText(Html.fromHtml(mAppList.get(position)
					.getPhone_D()
					.replace(FindStr, "<font color=green>" + FindStr
							+ "</font>")));
			holder.Depart_tv.setText(Html.fromHtml(mAppList.get(position)
					.getCompany()
					.replace(FindStr, "<font color=green>" + FindStr
							+ "</font>")));
		}
		else
		{
			// Plain text, which also overwrites any highlighted text left on a recycled row.
			holder.Name_tv.setText(mAppList.get(position).getName());
			holder.Tellone_tv.setText(mAppList.get(position).getPhone_S());
			holder.Telltwo_tv.setText(mAppList.get(position).getPhone_D());
			holder.Depart_tv.setText(mAppList.get(position).getCompany());
		}

		return convertView;
	}

	/** 异步加载图片 */
	private void asynLoadImage(final AsyncImageLoader imageLoader,
			final View parentView, ImageView imageView, String imageUrl,
			int drawId, final int position)
	{
		// view要与AsyncImageLoader中的id相对应
		imageView.setTag(position);

		// The position tag links the view to this request. If the row is recycled for another
		// position before the image arrives, findViewWithTag no longer returns it and the result
		// is dropped; the lookup compares tags with equals, so the boxed Integer matches.
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback()
				{

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl)
					{
						ImageView imageViewByTag = (ImageView) parentView
								.findViewWithTag(position);
						if (imageViewByTag != null && imageDrawable != null)
						{
							// Row 0 stretches the image to fill its view with FIT_XY; every other
							// row keeps its aspect ratio with FIT_CENTER.
							if (position == 0)
							{
								imageViewByTag
										.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							else
							{
								imageViewByTag
										.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							imageViewByTag.setVisibility(View.VISIBLE);

							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		// No cached image: only a positive drawId sets a placeholder meanwhile; getView passes 0,
		// so the view stays as it was cleared.
		if (cachedImage == null)
		{
			if (drawId > 0)
			{
				imageView.setImageResource(drawId);
			}
		}
		else
		{
			// A cached drawable is shown immediately.
			imageView.setImageDrawable(cachedImage);
		}
	}

	/**
	 * Child views of one row, cached in the row's tag by getView.
	 */
	private class ViewHolder
	{
		/** 头像 */
		ImageView HeadImg;
		/** 名字 */
		TextView Name_tv;
		/** 第一个电话 */
		TextView Tellone_tv;
		/** 第二个电话 */
		TextView Telltwo_tv;
		/** 部门 */
		TextView Depart_tv;
	}
}
