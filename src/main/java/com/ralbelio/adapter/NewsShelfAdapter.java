/*
 * Binds each news item to one recycled row that shows a picture, title, summary, add time and
 * status text, for a RefreshListView. Pictures load through AsyncImageLoader. Each picture view is
 * tagged with its row position, so the load callback, which searches the list by that tag, updates
 * only a view still bound to that row. A load that finishes with no drawable hides the picture.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.widget.RefreshListView;

import java.util.List;

public class NewsShelfAdapter extends BaseAdapter {

    private List<NewsItemVo> data;
    /**
     * Overwritten on each getView call; it holds the holder of the row currently being bound.
     */
    private ViewHolder viewHolder;
    private Activity mActivity;
    private LayoutInflater layout_inflater;
    private AsyncImageLoader asyncImageLoader;
    private RefreshListView refreshListView;

    public NewsShelfAdapter(RefreshListView listView, Activity activity, List<NewsItemVo> objects) {
        data = objects;
        refreshListView = listView;
        mActivity = activity;
        layout_inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        asyncImageLoader = new AsyncImageLoader(activity);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * There is only one row layout, so any recycled view can be reused through its tagged holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layout_inflater.inflate(
                    R.layout.fragment_study_item, null);
            viewHolder.studyPicView = (ImageView) convertView
                    .findViewById(R.id.study_item_pic);
            viewHolder.studyTitleView = (TextView) convertView
                    .findViewById(R.id.study_item_title);
            viewHolder.studyContentView = (TextView) convertView
                    .findViewById(R.id.study_item_content);
            viewHolder.studyAddTimeView = (TextView) convertView
                    .findViewById(R.id.study_item_addtime);
            viewHolder.studyTypeView = (TextView) convertView
                    .findViewById(R.id.study_item_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A drawId of 0 means no placeholder while loading.
        asynLoadImage(asyncImageLoader, refreshListView, viewHolder.studyPicView, data
                .get(position).getPicture(), 0, position);
        viewHolder.studyTitleView.setText(data.get(position).getTitle());
        viewHolder.studyContentView.setText(data.get(position).getSummary());
        viewHolder.studyAddTimeView.setText(data.get(position).getAddTime());
        // The item's status text is shown in the type field.
        viewHolder.studyTypeView.setText(data.get(position).getStatus());

        return convertView;
    }

    private class ViewHolder {
        private ImageView studyPicView;
        private TextView studyTitleView;
        private TextView studyContentView;
        private TextView studyAddTimeView;
        private TextView studyTypeView;
    }

    /**
     * A cached drawable is applied at once. Otherwise the view keeps whatever it showed until the
     * callback runs, because drawId 0 skips the placeholder.
     */
    private void asynLoadImage(AsyncImageLoader imageLoader, final View parentView,
                               ImageView imageView, String imageUrl, int drawId, final int position) {

        imageView.setTag(position);
        // Restores visibility because a recycled view may have been set GONE by an earlier failed
        // load for another row.
        imageView.setVisibility(View.VISIBLE);
        Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                // Returns null when the view has since been recycled for a different position, and
                // then nothing is changed.
                ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(position);
                if (imageViewByTag != null) {
                    if (imageDrawable != null) {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    } else {
                        // A failed load collapses the picture so the row lays out without it.
                        imageViewByTag.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (cachedImage == null) {
            if (drawId > 0) imageView.setImageResource(drawId);
        } else {
            imageView.setImageDrawable(cachedImage);
        }
    }
}
