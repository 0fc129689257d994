/*
 * Renders PubListVo rows in one of two layouts, chosen by the message type fixed at construction:
 * type 1 uses the mail layout with ViewHolderEmail, and any other type uses the news-style layout
 * with ViewHolder. Because the type never changes for an adapter, a recycled row always carries
 * the holder kind that getView expects in its tag. After the holder is bound, a switch on the type
 * fills the row. Mail rows are styled by their read state; types 2, 3 and 4 fill the same news
 * views with different labels and fields. Their logos load through asynLoadImage, which ties each
 * request to a row position by tag.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.PubListVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 
 * @Description: PubListActivity界面的适配类
 */
public class PubListAdapter extends BaseAdapter
{
	/**
	 * Set once in the constructor. Values 1 to 4 fill rows; any other value only inflates the news
	 * layout and binds nothing.
	 */
	private int iMsgType;
	private Activity mActivity;
	private ArrayList<PubListVo> mAppList;
	private LayoutInflater mInflater;
	private ViewHolder holder = null;

	/**
	 * Holder of the row being bound in mail mode; each getView call reassigns it.
	 */
	private ViewHolderEmail holderEmail = null;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * The image callback searches this view by tag.
	 */
	private RefreshListView refreshListView;

	/** 结构方法 */
	public PubListAdapter(RefreshListView refreshListView, Activity mA,
			ArrayList<PubListVo> data, int ImsgType)
	{
		iMsgType = ImsgType;
		mActivity = mA;
		mAppList = data;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.refreshListView = refreshListView;
		asyncImageLoader = new AsyncImageLoader(mActivity);

	}

	/** 重写 */
	public int getCount()
	{
		return mAppList.size();
	}

	/** 重写 */
	public Object getItem(int position)
	{
		return mAppList.get(position);
	}

	/** 重写 */
	public long getItemId(int position)
	{
		return position;
	}

	/** 重写 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated from the layout that matches iMsgType, and its views are cached in
		// a holder set as the tag.
		if (convertView == null)
		{
			if (iMsgType == 1)
			{
				holderEmail = new ViewHolderEmail();
				convertView = mInflater.inflate(R.layout.publist_item_email,
						null);
				holderEmail.LogoEmail_img = (ImageView) convertView
						.findViewById(R.id.email_img);
				holderEmail.TitleEmail_tv = (TextView) convertView
						.findViewById(R.id.email_title);
				holderEmail.SendNameEmail_tv = (TextView) convertView
						.findViewById(R.id.email_sendname_tv);
				holderEmail.SendTimeEmail_tv = (TextView) convertView
						.findViewById(R.id.email_sendtime_tv);
				// The layout's original colors are saved here so that unread rows can restore them
				// after being recycled from a read row painted gray.
				holderEmail.TitleEmail_colors = holderEmail.TitleEmail_tv
						.getTextColors();
				holderEmail.SendNameEmail_colors = holderEmail.SendNameEmail_tv
						.getTextColors();

				convertView.setTag(holderEmail);
			}
			else
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.fragment_news_list_item, null);
				holder.Logo_img = (ImageView) convertView
						.findViewById(R.id.news_item_pic);
				holder.Title_tv = (TextView) convertView
						.findViewById(R.id.news_item_title);
				holder.Discrible_tv = (TextView) convertView
						.findViewById(R.id.news_item_summary);
				holder.Address_tv = (TextView) convertView
						.findViewById(R.id.news_item_address);
				holder.Status_tv = (TextView) convertView
						.findViewById(R.id.news_item_comment);
				holder.SendTime_tv = (TextView) convertView
						.findViewById(R.id.news_item_addtime);
				holder.ZiHao_tv = (TextView) convertView
						.findViewById(R.id.news_item_zihao);
				convertView.setTag(holder);
			}
		}
		else
		{
			// Recycled row: the cast holds because every row of this adapter was built for the
			// same iMsgType.
			if (iMsgType == 1)
			{
				holderEmail = (ViewHolderEmail) convertView.getTag();
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
		}

		switch (iMsgType)
		{
		// 邮件
		case 1:
		{
			// State "0" gets the bold unread style; any other state gets the lighter read style.
			String status = mAppList.get(position).getState();
			if (status.equals("0"))
			{
				holderEmail.TitleEmail_tv
						.setText(mAppList.get(position).getTitle());
				holderEmail.SendNameEmail_tv.setText(mAppList.get(position)
						.getSendName());
				holderEmail.SendTimeEmail_tv.setText(mAppList.get(position)
						.getSendTime());
				// 设置字体加粗
				holderEmail.SendNameEmail_tv.setTextSize(18);
				holderEmail.TitleEmail_tv.setTextSize(18);
				holderEmail.SendTimeEmail_tv.setTextSize(16);
				// Bold is set on each TextView's paint, which stays with the view, so both
				// branches set every flag and size explicitly; otherwise a recycled row would keep
				// the previous item's style.
				TextPaint tp1 = holderEmail.TitleEmail_tv.getPaint();
				tp1.setFakeBoldText(true);
				TextPaint tp2 = holderEmail.SendNameEmail_tv.getPaint();
				tp2.setFakeBoldText(true);
				TextPaint tp3 = holderEmail.SendTimeEmail_tv.getPaint();
				tp3.setFakeBoldText(true);
				// Restore the colors saved when the row was inflated.
				holderEmail.SendNameEmail_tv
						.setTextColor(holderEmail.SendNameEmail_colors);
				holderEmail.TitleEmail_tv
						.setTextColor(holderEmail.TitleEmail_colors);
			}
			else
			{
				holderEmail.TitleEmail_tv
						.setText(mAppList.get(position).getTitle());
				holderEmail.SendNameEmail_tv.setText(mAppList.get(position)
						.getSendName());
				holderEmail.SendTimeEmail_tv.setText(mAppList.get(position)
						.getSendTime());
				// Read style: only the sender stays bold, and the title and sender turn gray from
				// color resources.
				holderEmail.SendTimeEmail_tv.setTextSize(16);
				holderEmail.TitleEmail_tv.setTextSize(18);
				holderEmail.SendNameEmail_tv.setTextSize(18);
				TextPaint tp1 = holderEmail.TitleEmail_tv.getPaint();
				tp1.setFakeBoldText(false);
				TextPaint tp2 = holderEmail.SendNameEmail_tv.getPaint();
				tp2.setFakeBoldText(true);
				TextPaint tp3 = holderEmail.SendTimeEmail_tv.getPaint();
				tp3.setFakeBoldText(false);
				holderEmail.SendNameEmail_tv.setTextColor(mActivity
						.getResources().getColor(R.color.gray_one));
				holderEmail.TitleEmail_tv.setTextColor(mActivity
						.getResources().getColor(R.color.grey));
			}

			break;
		}

		case 2:
		{
			// Type 2: the title plus host, place and time lines; the document number view is
			// hidden.
			holder.Title_tv.setTextSize(18);
			TextPaint tp = holder.Title_tv.getPaint();
			tp.setFakeBoldText(true);
			holder.Title_tv.setText(mAppList.get(position).getTitle());
			holder.Address_tv.setVisibility(View.VISIBLE);
			holder.ZiHao_tv.setVisibility(View.GONE);

			holder.Discrible_tv.setText("主持人："
					+ mAppList.get(position).getSendName());
			holder.Address_tv.setText("地点："
					+ mAppList.get(position).getAddress());
			holder.SendTime_tv.setText("时间："
					+ mAppList.get(position).getSendTime());

			// 加载图片
			if (mAppList.get(position).getLogoImg().equals(""))
			{
				// Without a logo URL the image is hidden and its tag cleared, so a pending
				// callback for the row's earlier position cannot find it and show a stale picture.
				holder.Logo_img.setVisibility(View.GONE);
				holder.Logo_img.setTag(null);
			}
			else
			{
				// Set VISIBLE again in case the recycled row had hidden it.
				holder.Logo_img.setVisibility(View.VISIBLE);
				asynLoadImage(asyncImageLoader, refreshListView,
						holder.Logo_img, mAppList.get(position).getLogoImg(),
						0, position);
			}
			break;
		}

		case 3:
		{
			// 通知公告
			holder.Title_tv.setTextSize(18);
			TextPaint tp3 = holder.Title_tv.getPaint();
			tp3.setFakeBoldText(true);
			holder.Title_tv.setText(mAppList.get(position).getTitle());
			// Type 3 reuses the address view for the publishing department, taken from getRecName.
			holder.Address_tv.setVisibility(View.VISIBLE);

			holder.Discrible_tv.setText("发布人："
					+ mAppList.get(position).getSendName());
			holder.Address_tv.setText("发布部门："
					+ mAppList.get(position).getRecName());
			holder.ZiHao_tv.setVisibility(View.GONE);
			holder.SendTime_tv.setText("时间："
					+ mAppList.get(position).getSendTime());

			// 加载图片
			if (mAppList.get(position).getLogoImg().equals(""))
			{
				holder.Logo_img.setVisibility(View.GONE);
				holder.Logo_img.setTag(null);
			}
			else
			{
				holder.Logo_img.setVisibility(View.VISIBLE);
				asynLoadImage(asyncImageLoader, refreshListView,
						holder.Logo_img, mAppList.get(position).getLogoImg(),
						0, position);
			}
			break;
		}

		case 4:
		{
			// 公文
			holder.Title_tv.setTextSize(18);
			TextPaint tp4 = holder.Title_tv.getPaint();
			tp4.setFakeBoldText(true);
			holder.Title_tv.setText(mAppList.get(position).getTitle());
			holder.Address_tv.setVisibility(View.VISIBLE);
			// Type 4 shows both extra views: the number line is filled from getAddress and the
			// department from getRecName.
			holder.ZiHao_tv.setVisibility(View.VISIBLE);

			holder.ZiHao_tv.setText("文号：" + mAppList.get(position).getAddress());
			holder.Discrible_tv.setText("拟稿人："
					+ mAppList.get(position).getSendName());
			holder.Address_tv.setText("拟稿部门："
					+ mAppList.get(position).getRecName());
			holder.SendTime_tv.setText("分发时间："
					+ mAppList.get(position).getSendTime());

			// 加载图片
			if (mAppList.get(position).getLogoImg().equals(""))
			{
				holder.Logo_img.setVisibility(View.GONE);
				holder.Logo_img.setTag(null);
			}
			else
			{
				holder.Logo_img.setVisibility(View.VISIBLE);
				asynLoadImage(asyncImageLoader, refreshListView,
						holder.Logo_img, mAppList.get(position).getLogoImg(),
						0, position);
			}
			break;
		}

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

		// The view is tagged with its position, and the callback looks the view up by that tag in
		// the list; if the row was rebound to another position meanwhile, the lookup misses and
		// the image is dropped.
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
							// Row 0 fills its box with CENTER_CROP; other rows fit inside it with
							// FIT_CENTER.
							if (position == 0)
							{
								imageViewByTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							else
							{
								imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							imageViewByTag.setVisibility(View.VISIBLE);

							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		// With drawId 0, which every call in getView passes, no placeholder is set while waiting.
		if (cachedImage == null)
		{
			if (drawId > 0)
			{
				imageView.setImageResource(drawId);
			}
		}
		else
		{
			// A cached drawable gets the same scale rule as the callback, so a row looks the same
			// whichever path delivers the image.
			imageView.setScaleType(position == 0
					? ImageView.ScaleType.CENTER_CROP
					: ImageView.ScaleType.FIT_CENTER);
			imageView.setImageDrawable(cachedImage);
		}
	}

	/**
	 * Views of a news-style row, used for every type other than 1.
	 */
	private class ViewHolder
	{
		/** LOGO */
		ImageView Logo_img;
		/** 标题 */
		TextView Title_tv;
		/** 描述 */
		TextView Discrible_tv;
		/** 地点 */
		TextView Address_tv;
		/** 状态 */
		TextView Status_tv;
		/** 时间 */
		TextView SendTime_tv;
		/** 文号 */
		TextView ZiHao_tv;
	}

	/**
	 * Views of a mail row plus the text colors captured when it was inflated.
	 */
	private class ViewHolderEmail
	{
		/** LOGO */
		ImageView LogoEmail_img;
		/** 标题 */
		TextView TitleEmail_tv;
		/** 发送人 */
		TextView SendNameEmail_tv;
		/** 发送时间 */
		TextView SendTimeEmail_tv;
		/** 标题默认颜色 */
		ColorStateList TitleEmail_colors;
		/** 发送人默认颜色 */
		ColorStateList SendNameEmail_colors;
	}

}
