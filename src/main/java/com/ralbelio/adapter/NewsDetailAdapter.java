/*
 * Renders a news detail as a list of mixed rows: title, date with status, body text, phone number,
 * attached file and picture. Each DetailVo's type code picks a view type. getView inflates and
 * styles a row layout once per new view, then fills it on every call. Picture rows load through
 * AsyncImageLoader. Each picture view is tagged with its position, so a late result is applied
 * only to a view that still shows that row. It is then scaled to the screen width captured in the
 * constructor.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.DetailVo;

import java.util.ArrayList;

public class NewsDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DetailVo> mAppList;
	private Activity mActivity;
	/**
	 * DetailVo type codes 1 to 6; the list view type for each is its code minus one.
	 */
	private static final int TYPE_TITLE = 1;
	private static final int TYPE_DATA = 2;
	private static final int TYPE_CONTENT = 3;
	private static final int TYPE_TELL = 4;
	private static final int TYPE_OTHER = 5;
	private static final int TYPE_PIC = 6;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Screen size read once at construction; width is the target width for loaded pictures.
	 */
	private int width, height;

	public NewsDetailAdapter(Activity mActivity, ArrayList<DetailVo> List) {
		this.mActivity = mActivity;
		this.mAppList = List;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(mActivity);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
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

	/**
	 * Position 0 is always drawn as a title, whatever its code, and unknown codes also fall back
	 * to the title view; e.g. code 6 gives view type 5.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		switch (mAppList.get(position).getType()) {
		case TYPE_TITLE:
			return 0;
		case TYPE_DATA:
			return 1;
		case TYPE_CONTENT:
			return 2;
		case TYPE_TELL:
			return 3;
		case TYPE_OTHER:
			return 4;
		case TYPE_PIC:
			return 5;
		}
		return 0;
	}

	/**
	 * Must cover every value getItemViewType returns (0 to 5), so that ListView keeps a separate
	 * recycle pool for each type.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView
				+ " type = " + type);
		if (convertView == null) {
			holder = new ViewHolder();
			// Adding one turns the view type back into a TYPE_ constant, so inflation and binding
			// switch on the same constants.
			switch (type + 1) {
			case TYPE_TITLE:
				convertView = mInflater.inflate(R.layout.newsdetail_item_title,
						null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.newsdetail_item_tv);
				holder.cut = convertView.findViewById(R.id.newsdetail_item_cut);
				// Styling happens only when a view is inflated; this holds because ListView hands
				// back only recycled views of the same type.
				holder.cut.setVisibility(View.GONE);
				holder.tv.setTextSize(20);
				holder.tv.getPaint().setFakeBoldText(true);// bold
				break;
			case TYPE_DATA:
				convertView = mInflater.inflate(R.layout.newsdetail_item_title,
						null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.newsdetail_item_tv);
				holder.cut = convertView.findViewById(R.id.newsdetail_item_cut);
				holder.status = (TextView) convertView
						.findViewById(R.id.newsdetail_item_status_tv);
				// Date rows show the status text in red at 18sp above gray 16sp content, with the
				// divider visible.
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setTextSize(18);
				holder.status.setTextColor(mActivity.getApplication()
						.getResources().getColor(R.color.red));
				holder.cut.setVisibility(View.VISIBLE);
				holder.tv.setTextSize(16);
				holder.tv.setTextColor(mActivity.getApplication()
						.getResources().getColor(R.color.gray));
				break;
			case TYPE_CONTENT:
				convertView = mInflater.inflate(R.layout.newsdetail_item_title,
						null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.newsdetail_item_tv);
				holder.cut = convertView.findViewById(R.id.newsdetail_item_cut);
				holder.cut.setVisibility(View.GONE);
				holder.tv.setTextSize(18);
				break;
			case TYPE_TELL:
				convertView = mInflater.inflate(R.layout.newsdetail_item_title,
						null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.newsdetail_item_tv);
				holder.cut = convertView.findViewById(R.id.newsdetail_item_cut);
				holder.cut.setVisibility(View.GONE);
				holder.tv.setTextSize(18);
				holder.tv.getPaint().setFakeBoldText(true);// bold
				break;
			case TYPE_OTHER:
				convertView = mInflater.inflate(R.layout.resource_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.resource_item_pic);
				holder.tv = (TextView) convertView
						.findViewById(R.id.resource_item_tv);
				holder.pro = (ProgressBar) convertView
						.findViewById(R.id.resource_item_pro);
				break;
			case TYPE_PIC:
				convertView = mInflater.inflate(R.layout.newsdetail_item_img,
						null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.newsdetail_item_pic);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type + 1) {
		case TYPE_TITLE:
			holder.tv.setText(mAppList.get(position).getContent());
			break;

		case TYPE_DATA:
			holder.tv.setText(mAppList.get(position).getContent());
			// For date rows the resource path field carries the status text, not a file path.
			holder.status.setText(mAppList.get(position).getResourcepath());
			break;
		case TYPE_CONTENT:
			holder.tv.setText(mAppList.get(position).getContent());
			break;
		case TYPE_TELL:
			// The number is underlined after a phone label, and a line break is appended below it.
			holder.tv.setText(Html.fromHtml("联系电话：" + "<u>"
					+ mAppList.get(position).getContent() + "</u>" + "<br></br>"));
			break;
		case TYPE_OTHER:
			String picName = mAppList.get(position).getContent();
			holder.tv.setText(picName);
			String picPath = mAppList.get(position).getResourcepath();
			// The icon comes from the first letter after the last dot, e.g. "plan.xlsx" gives "x"
			// and the Excel icon. A path with no dot gives index -1 + 1 = 0, so the whole path's
			// first letter is used. An empty path clears the background with resource 0.
			if (picPath.length() > 0) {
				picPath = picPath.substring(picPath.lastIndexOf(".") + 1)
						.substring(0, 1);
				if (picPath.equalsIgnoreCase("d"))// doc
				{
					holder.img.setBackgroundResource(R.drawable.ico_word);
				} else if (picPath.equalsIgnoreCase("x"))// xls
				{
					holder.img.setBackgroundResource(R.drawable.ico_excel);
				} else if (picPath.equalsIgnoreCase("p"))// ppt
				{
					holder.img.setBackgroundResource(R.drawable.ico_ppt);
				} else {
					holder.img.setBackgroundResource(R.drawable.ico_img);
				}
			} else {
				holder.img.setBackgroundResource(0);
			}
			break;
		case TYPE_PIC:
			String imgpath = mAppList.get(position).getContent();
			// Cleared first so a recycled view does not keep showing the previous row's picture
			// while this one loads.
			holder.img.setImageDrawable(null);
			// The image view serves as both the lookup parent and the target, and drawId 0 means
			// no placeholder is set.
			asynLoadImage(asyncImageLoader, holder.img, holder.img, imgpath, 0,
					position);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
		View cut;
		TextView status;
		ProgressBar pro;
		ImageView img;
	}

	private void asynLoadImage(final AsyncImageLoader imageLoader,
			final View parentView, ImageView imageView, String imageUrl,
			int drawId, final int position) {
		// The callback's findViewWithTag on parentView (here the view itself) finds it only while
		// it still carries this position. A view recycled to another row therefore ignores a late
		// image.
		imageView.setTag(position);
		Drawable cacheImage = imageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) parentView
								.findViewWithTag(position);
						if (imageViewByTag != null && imageDrawable != null) {
							Bitmap bm = ((BitmapDrawable) imageDrawable)
									.getBitmap();
							int picwidth, picheight;
							picwidth = bm.getWidth();
							picheight = bm.getHeight();
							if (picwidth != 0) {
								// Height keeps the bitmap's aspect ratio at full screen width:
								// width 1080 with a 600x400 bitmap gives 1080 * 400 / 600 = 720.
								// Resizing is skipped when the bitmap width is 0.
								int temp = width * picheight / picwidth;
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, temp);
								imageViewByTag.setLayoutParams(lp);
								imageViewByTag.setPadding(10, 10, 10, 10);
							}
							imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A cached drawable is shown at once. Otherwise the callback fills the view later, and a
		// placeholder is shown meanwhile only when drawId is positive.
		if (cacheImage == null) {
			if (drawId > 0)
				imageView.setImageResource(drawId);
		} else {
			imageView.setImageDrawable(cacheImage);
		}
	}
}
