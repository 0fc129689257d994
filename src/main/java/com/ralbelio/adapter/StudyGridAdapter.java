/*
 * Feeds a grid of MenuItemVo tiles, each with a title, an icon and a red marker, and forwards icon
 * taps to a listener set from outside. A null entry in the list becomes an icon-only "add" tile.
 * Other entries show a local placeholder icon, which asynLoadImage replaces when a remote icon
 * loads. The image view's tag holds the bound position as a string, which lets the load callback
 * drop an image whose view has since been recycled for a different position.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * @ClassName StudyGridAdapter
 * @Description 导学地图(基本信息/图标)适配器
 */
public class StudyGridAdapter extends BaseAdapter {
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private ArrayList<MenuItemVo> studyDataList = null;
    /**
     * Holder of the tile most recently bound; getView overwrites it on every call.
     */
    private ViewHolder holder = null;
    /**
     * Placeholder for entries that have a menu type, shown until their remote icon loads.
     */
    private Drawable defaultIcon;
    /**
     * Icon for the add tile and for entries whose menu type is null.
     */
    private Drawable addIcon;
    private int screenHeight;
    private AsyncImageLoader asyncImageLoader;

    /**
     * 默认构造函数
     *
     * @param mActivity
     */
    public StudyGridAdapter(Activity mActivity, ArrayList<MenuItemVo> appList) {
        this.mActivity = mActivity;
        this.studyDataList = appList;
        defaultIcon = mActivity.getResources().getDrawable(
                R.drawable.study_image_bg);
        addIcon = mActivity.getResources().getDrawable(
                R.drawable.ico_more);
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
        asyncImageLoader = new AsyncImageLoader(mActivity);
    }

    @Override
    public int getCount() {
        return studyDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return studyDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 配置视图模型
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_study_griditem,
                    null);
            // Each tile spans the cell width and takes its content height; the params are set here
            // because the layout is inflated without a parent.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(param);
            holder.gridTv = (TextView) convertView
                    .findViewById(R.id.item_grid_textView);
            holder.gridImgv = (ImageView) convertView
                    .findViewById(R.id.item_grid_imageView);
            holder.gridImg_red = (ImageView) convertView
                    .findViewById(R.id.item_red_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItemVo item = studyDataList.get(position);
        if (item == null) {
            // The tag "-1" matches no valid position, so the callback ignores any icon load still
            // pending for this recycled view.
            holder.gridImgv.setTag(String.valueOf(-1));
            holder.gridImgv.setImageDrawable(null);
            holder.gridImgv.setImageDrawable(addIcon);
            holder.gridImg_red.setVisibility(View.GONE);
            // The add tile shows only its icon, with no title and no red marker.
            holder.gridTv.setVisibility(View.GONE);
        } else {
            String aname = item.getMenuName();
            holder.gridTv.setVisibility(View.VISIBLE);
            holder.gridTv.setText(aname);
            holder.gridImgv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Record the bound position before any load starts so the callback can check it; for
            // position 4 the tag is "4".
            holder.gridImgv.setTag(String.valueOf(position));
            // 增加分组
            if (item.getMenuType() == null) {
                holder.gridImgv.setImageDrawable(addIcon);
            } else {
                holder.gridImgv.setImageDrawable(defaultIcon);
            }
            // getIsRead must be non-null; the value "1" shows the red marker and any other value
            // hides it.
            if (studyDataList.get(position).getIsRead().equals("1")) {
                holder.gridImg_red.setVisibility(View.VISIBLE);
            } else {
                holder.gridImg_red.setVisibility(View.GONE);
            }
            // 加载远程图片
            String iconPath = studyDataList.get(position).getIconPath();
            // A null or empty icon path keeps the placeholder chosen above.
            if (iconPath != null && !iconPath.equals("")) {
                asynLoadImage(asyncImageLoader, holder.gridImgv,
                        iconPath, 0, position);
            }
        }
        // Every tile, including the add tile, forwards taps on its icon, and the passed view's tag
        // tells the position string or "-1" apart. setItemClickListener must be called before a
        // tile is tapped.
        holder.gridImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(v);
            }
        });
        return convertView;
    }

    /**
     * 当前页面视图模型
     */
    class ViewHolder {
        TextView gridTv; // 标题
        ImageView gridImgv; // 图标
        ImageView gridImg_red; // 红点标记
    }

    /**
     * 自定义监听器
     *
     * @param itemClickListener
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 监听器
    private ItemClickListener itemClickListener;

    /**
     * Receives the tapped icon view; its tag identifies the tile as described in getView.
     */
    public interface ItemClickListener {
        void onClick(View view);
    }

    /**
     * 加载图片
     *
     * @param asyncImageLoader
     * @param imageView
     * @param imageUrl
     * @param imageDefaultId
     */
    private void asynLoadImage(final AsyncImageLoader asyncImageLoader,
                               final ImageView imageView, String imageUrl, int imageDefaultId,
                               final int position) {
        // 开始加载图片
        Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable,
                                            String imageUrl) {
                        // The image is applied only if the view is still tagged with the position
                        // this load started for; a null drawable leaves the placeholder in place.
                        if (null != imageView && null != imageDrawable
                                && String.valueOf(position).equals(imageView.getTag())) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });
        // getView passes 0 as imageDefaultId, so a cache miss leaves the current icon until the
        // callback fires.
        if (null == cachedImage) {
            if (imageDefaultId > 0)
                imageView.setImageResource(imageDefaultId);
        } else {
            imageView.setImageDrawable(cachedImage);
        }
    }

}
