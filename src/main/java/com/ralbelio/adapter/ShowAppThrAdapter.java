/*
 * Lists MenuItemVo entries, each row showing an icon and the label "name(id)". Icons come from
 * AsyncImageLoader: a cached drawable is shown at once, otherwise the callback fills the view
 * later or hides it when no drawable arrives. Rows reuse views through a ViewHolder stored in the
 * view tag.
 */
package com.ralbelio.adapter;

import android.app.Activity;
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
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

public class ShowAppThrAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<MenuItemVo> mAppList;
    /**
     * Reassigned at the start of every getView, so it holds no state between rows.
     */
    private ViewHolder holder = null;
    private LayoutInflater layout_inflater;
    private AsyncImageLoader asyncImageLoader;
   
	public ShowAppThrAdapter(Activity mActivity, ArrayList<MenuItemVo> data) {
        this.mActivity = mActivity;
		mAppList = data;
		layout_inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	     
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = layout_inflater.inflate(R.layout.title_item_img, null);
            holder.show_img = (ImageView) convertView.findViewById(R.id.title_itemimg);
            holder.show_tv = (TextView) convertView.findViewById(R.id.title_tvcontent);     
            convertView.setTag(holder);
		} else {
	           holder = (ViewHolder) convertView.getTag();
		}
		// The item's id is shown in parentheses after the name; for example, name "Library" with
		// id 5 reads "Library(5)".
		String scount = String.valueOf(mAppList.get(position).getId());
        holder.show_img.setImageDrawable(null);
		holder.show_tv.setText(mAppList.get(position).getMenuName()+"("+scount+")");
        holder.show_img.setImageDrawable(null);       
        // The ImageView is passed as its own parent, so findViewWithTag checks only this view's
        // tag. The callback applies the image only while the view still carries this row's
        // position.
        asynLoadImage(asyncImageLoader, holder.show_img,  holder.show_img, mAppList.get(position).getIconPath(), 0, position);
		return convertView;
	}

	/**
	 * Tagging with the position lets a late callback skip a view that has since been rebound to
	 * another row. A null drawable hides the view with GONE, and binding the view again makes it
	 * visible again.
	 */
	private void asynLoadImage(final AsyncImageLoader imageLoader, final View parentView,final ImageView imageView, final String imageUrl, final int drawId, final int position) {
		imageView.setTag(position);
		imageView.setVisibility(View.VISIBLE);
		
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(position);
				if (imageViewByTag != null) {
					if (imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					} else {
						imageViewByTag.setVisibility(ImageView.GONE);
					}
				}
			}
		});
		// Every call here passes drawId 0, so a cache miss sets no placeholder and the view stays
		// empty until the callback runs.
		if (cachedImage == null) {
			if (drawId > 0)
				imageView.setImageResource(drawId);
		} else {
			imageView.setImageDrawable(cachedImage);
		}

	}
	
	private class ViewHolder {
        ImageView show_img;
        TextView show_tv;
    }
}
