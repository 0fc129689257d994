/*
 * Renders a list of MoviesVo entries as header rows (type 1) or detail rows (type 2), inflating a
 * fresh view each time. A detail row builds an HTML title with an optional price, fills the
 * remaining text fields, and starts an asynchronous image load. The loader returns a cached image
 * at once when it has one. Otherwise its callback later searches the RefreshListView for the
 * ImageView by its position tag, so the image lands only on a view that is still attached and
 * still carries that tag.
 */
package com.ralbelio.adapter;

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
import com.ralbelio.vo.MoviesVo;
import com.ralbelio.widget.MoviesGridView;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

public class MoviesAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<MoviesVo> mAppList = null;
	private ViewHolder holder = null;
	/**
	 * Container that the image callback searches by tag, so it must be the list that hosts these
	 * rows.
	 */
	private RefreshListView refreshListView;
	private AsyncImageLoader asyncImageLoader;

	public MoviesAdapter(Context c, RefreshListView refreshListView, ArrayList<MoviesVo> appList) {
		mContent = c;
		mAppList = appList;
		this.refreshListView = refreshListView;
		asyncImageLoader = new AsyncImageLoader(c);
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int postion) {
		return mAppList.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		View view = null;
		switch (mAppList.get(position).getMovies_type()) {
		case 1:
			view = mInflater.inflate(R.layout.title_item,
					null);
			holder.moviedata_Tv = (TextView) view
					.findViewById(R.id.title_item_name);
			holder.moviedata_Tv.setText(mAppList.get(position).GetMovies_data());
			view.setTag(holder);
			break;
		case 2:
			view = mInflater.inflate(R.layout.movies_listview_item,
					null);
			holder.movies_img = (ImageView) view
					.findViewById(R.id.movies_img);
			holder.moviesdaoyan_tv = (TextView) view
					.findViewById(R.id.movies_daoyan);
			holder.movieszhuyan_tv = (TextView) view
					.findViewById(R.id.movies_zhuyan);
			holder.moviesname_Tv = (TextView) view
					.findViewById(R.id.movies_name);
			holder.moviesbofang_tv = (TextView) view
					.findViewById(R.id.movies_bofangdata);
			holder.moviesaddress_tv = (TextView) view
					.findViewById(R.id.movies_address);
			holder.moviestype_tv = (TextView) view
					.findViewById(R.id.movies_stype);

			// Example: name "A" with price "30" gives a green A, two non-breaking spaces, then a
			// red "(30" with a currency suffix and ")". An empty price string leaves only the
			// green name.
			String sname = "<font color='green'>"
					+ mAppList.get(position).GetMovies_name()
					+ "</font> &nbsp;&nbsp";
			if (!mAppList.get(position).getMovies_price().equals("")) {
				sname = sname
						+ "<font color='red'>"
						+ "("
						+ mAppList.get(position).getMovies_price()
								+ "元"
						+ ")</font>";
			}
			holder.moviesname_Tv.setText(Html.fromHtml(sname));
			holder.moviesdaoyan_tv.setText(mAppList.get(position)
					.GetMovies_daoyan());
			holder.movieszhuyan_tv.setText(mAppList.get(position)
					.GetMovies_zhuyan());
			// The show-period text is the begin value, a separator, then the end value.
			holder.moviesbofang_tv.setText(mAppList.get(position)
					.GetMovies_bofangBdata() + " 至  " + mAppList.get(position).GetMovies_bofangEdata());
			holder.moviesaddress_tv.setText(mAppList.get(position)
					.getMovies_address());
			holder.moviestype_tv.setText(mAppList.get(position)
					.getMovies_stype());
				// Passing 0 as empty_id means no placeholder is set while the image is not cached,
				// so the ImageView stays as inflated until the callback fires.
				asynLoadImage(
						asyncImageLoader,
						refreshListView,
						holder.movies_img,
						mAppList.get(position).GetMoives_path(),
						0, position);
			view.setTag(holder);
			break;
		}
		
		return view;
	}

	class ViewHolder {
		TextView moviedata_Tv;
		ImageView movies_img;
		MoviesGridView movies_gridview;
		TextView moviesname_Tv;
		TextView moviesdaoyan_tv;
		TextView movieszhuyan_tv;
		TextView moviesjieshao_tv;
		TextView moviesbofang_tv;
		TextView moviesprice_tv;
		TextView moviesaddress_tv;
		TextView moviestype_tv;
	}

	// 异步加载图片
	private void asynLoadImage(AsyncImageLoader asyncImageLoader,
			final View parentView, ImageView imageView, String string,
			final int empty_id, final int position) {
		// The position tag is the key the callback uses to find this ImageView again. Integer tags
		// compare with equals, so the lookup matches a view tagged with the same position value.
		imageView.setTag(position);
		// 异步加载图片
		Drawable cacheImage = asyncImageLoader.loadDrawable(string,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable drawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) parentView
								.findViewWithTag(position);
						// A null lookup means no view in parentView carries this position any
						// more, for example after the list was rebuilt, so the loaded image is
						// dropped.
						if (imageViewByTag != null) {
							if (drawable != null) {
								// Position 0 stretches the image to fill its view; every other
								// position keeps the image's aspect ratio and centres it.
								if (position == 0) {

									imageViewByTag
											.setScaleType(ImageView.ScaleType.FIT_XY);

								} else {

									imageViewByTag
											.setScaleType(ImageView.ScaleType.FIT_CENTER);
								}

								imageViewByTag.setVisibility(View.VISIBLE);
								imageViewByTag.setImageDrawable(drawable);
							}
						}
					}
				});
		// A non-null return is an image the loader already has, and it is shown at once. Null
		// means the callback will deliver the image later.
		if (cacheImage == null) {
			if (empty_id > 0) {
				imageView.setImageResource(empty_id);
			}
		} else {
			imageView.setImageDrawable(cacheImage);
		}
	}
}
