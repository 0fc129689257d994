/*
 * Binds a list of MoviesVo entries to rows that show an image, a title with a red price, an
 * optional address and an optional description the user can expand or collapse. getView reuses
 * rows through a ViewHolder kept in each row's tag. It hands image fetches to asynLoadImage, which
 * tags the ImageView with the row position so a later callback can find the row inside the
 * RefreshListView. Expand state lives in each item's movies_type, where 0 means collapsed. The
 * click handler flips that value and calls notifyDataSetChanged, so the next getView pass
 * reapplies the single-line setting from the data.
 */
package com.ralbelio.adapter;

import android.annotation.SuppressLint;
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
import com.ralbelio.vo.MoviesVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

/**
 * @ClassName ShowAppThrSelfAdapter
 * @Description 学院风采（栏目）适配器
 */
public class ShowAppThrSelfAdapter extends BaseAdapter {
    /**
     * List view searched by the image callback, so a loaded image reaches whichever row currently
     * carries the matching position tag.
     */
    private RefreshListView refreshListView;
    private Activity mActivity; // Activity
    private ArrayList<MoviesVo> mAppList = null; // 数据列表
    private LayoutInflater layout_inflater = null; // 布局转化
    /**
     * Holder of the row most recently bound by getView; it is an adapter field, so every call to
     * getView overwrites it.
     */
    private ViewHolder holder = null; // 视图模型
    /**
     * One loader serves the whole adapter; asynLoadImage shows a non-null return from loadDrawable
     * at once and also passes a callback for a later delivery.
     */
    private AsyncImageLoader asyncImageLoader; // 图片异步加载类

    /**
     * 默认构造函数
     *
     * @param mActivity
     */
    public ShowAppThrSelfAdapter(RefreshListView refreshListView, Activity mActivity, ArrayList<MoviesVo> data) {
        this.mActivity = mActivity;
        this.mAppList = data;
        this.refreshListView = refreshListView;
        layout_inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and searched for its child views; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layout_inflater.inflate(R.layout.showappthrself_item, null);
            holder.show_img = (ImageView) convertView.findViewById(R.id.showappthrself_img);
            holder.show_title_tv = (TextView) convertView.findViewById(R.id.showappthrself_title);
            holder.show_content_tv = (TextView) convertView.findViewById(R.id.showappthrself_content);
            holder.show_address_tv = (TextView) convertView.findViewById(R.id.showappthrself_address);
            holder.show_text_tv = (TextView) convertView.findViewById(R.id.showappthrself_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 图片设置
        if (mAppList.get(position).GetMoives_path().length() > 0) {
            // Clear the recycled row's old picture first so it is not shown while the new one
            // loads.
            holder.show_img.setImageDrawable(null);
            holder.show_img.setVisibility(View.VISIBLE);
            asynLoadImage(asyncImageLoader, refreshListView, holder.show_img,
                    mAppList.get(position).GetMoives_path(), 0, position);
        } else {
            holder.show_img.setImageDrawable(null);
            // Clearing the tag means a pending callback for an earlier position can no longer find
            // this recycled view through findViewWithTag.
            holder.show_img.setTag(null);
        }
        // 景点名称设置
        String tvTitleShow = mAppList.get(position).GetMovies_name() + "<font color='red'>&nbsp;&nbsp(" + mAppList.get(position).getMovies_price() + ")</font>";
        holder.show_title_tv.setText(Html.fromHtml(tvTitleShow));
        // 地址设置
        if (mAppList.get(position).getMovies_address().length() > 0) {
            holder.show_address_tv.setVisibility(View.VISIBLE);
            holder.show_address_tv.setText(mAppList.get(position).getMovies_address());
        } else {
            holder.show_address_tv.setVisibility(View.GONE);
        }
        // 简介设置
        if (mAppList.get(position).GetMovies_jieshao().length() > 0) {
            holder.show_content_tv.setVisibility(View.VISIBLE);
            holder.show_content_tv.setText(mAppList.get(position).GetMovies_jieshao());
            if (holder.show_content_tv.getLineCount() > 1) {
                holder.show_text_tv.setVisibility(View.VISIBLE);
            } else {
                holder.show_text_tv.setVisibility(View.GONE);
            }
            holder.show_text_tv.setVisibility(View.VISIBLE);
            // A movies_type of 0 means collapsed, shown as one line with the 展开▼ (expand) label;
            // any other value shows the full text with the 收起▲ (collapse) label.
            if (mAppList.get(position).getMovies_type() == 0) {
                holder.show_content_tv.setSingleLine(true);
                holder.show_text_tv.setText("展开▼");
            } else {
                holder.show_content_tv.setSingleLine(false);
                holder.show_text_tv.setText("收起▲");
            }
        } else {
            // With no description, both the text and its toggle label are hidden.
            holder.show_content_tv.setVisibility(View.GONE);
            holder.show_text_tv.setVisibility(View.GONE);
        }
        // 展开收起事件
        holder.show_text_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value above zero counts as expanded and is reset to 0; otherwise the item is
                // marked expanded with 1.
                if (mAppList.get(position).getMovies_type() > 0) {
                    mAppList.get(position).setMovies_type(0);
                    holder.show_content_tv.setSingleLine(true);
                } else {
                    mAppList.get(position).setMovies_type(1);
                    holder.show_content_tv.setSingleLine(false);
                }
                // Redraw so getView reapplies the single-line setting and the label from the
                // updated movies_type.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 加载图片
     *
     * @param asyncImageLoader
     * @param parentView
     * @param imageView
     * @param imageUrl
     * @param imageDefaultId
     */
    private void asynLoadImage(final AsyncImageLoader asyncImageLoader,
                               final View parentView, final ImageView imageView, String imageUrl,
                               int imageDefaultId, final int position) {
        // 设置tag，通过TAG查找IMG实现异步加载
        imageView.setTag(position);
        // 开始加载图片
        Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        // The view is looked up by its position tag rather than through the
                        // captured imageView, because that view may have been recycled for another
                        // row before the image arrives. A null result means no visible row holds
                        // that tag.
                        ImageView imageViewByTag = (ImageView) parentView
                                .findViewWithTag(position);
                        if (null != imageViewByTag) {
                            if (null != imageDrawable) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            } else {
                                // A failed load hides the image view entirely rather than leaving
                                // it blank.
                                imageViewByTag.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        // getView passes 0 as imageDefaultId, so no placeholder is set and the image stays empty
        // until the callback fires.
        if (null == cachedImage) {
            if (imageDefaultId > 0)
                imageView.setImageResource(imageDefaultId);
        } else {
            // A cached drawable is shown at once, without waiting for the callback.
            imageView.setImageDrawable(cachedImage);

        }
    }

    /**
     * 视图模型
     */
    private class ViewHolder {
        ImageView show_img; // 图片
        TextView show_title_tv; // 景点标题
        TextView show_address_tv; // 景点地址
        TextView show_content_tv; // 景点内容
        /**
         * Label that toggles the description between one line and the full text.
         */
        TextView show_text_tv; // 展开文字
    }
}
