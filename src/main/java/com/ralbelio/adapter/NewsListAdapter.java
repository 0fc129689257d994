/*
 * Feeds a RefreshListView with news rows. Position 0 is a header row with a picture a quarter of
 * the screen tall, a title and a grid of menu entries; every later position is an ordinary news
 * row. The constructor splits the menu list into inline entries and popup entries through
 * dataCount, and updataTrdMenu redoes that split on the same list and refreshes every adapter
 * involved. Tapping a grid cell opens the shelf screen for that menu, except that with more than
 * four entries cell 3 opens a PopupWindow listing the rest, built on first use. Images load
 * through AsyncImageLoader, and each load callback finds its target view by a position tag.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.activity.QuestionActivity;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private AsyncImageLoader asyncImageLoader;
    private List<NewsItemVo> data;
    /**
     * Shared holder fields are overwritten on each getView call and hold only the holder of the
     * row being bound at that moment.
     */
    private ViewHolder viewHolder;
    private TopViewHolder topViewHolder;
    private Activity mActivity;
    /**
     * trdMenuData is the caller's list, kept by reference. inlineGridData and popGridData are
     * filled from it by dataCount.
     */
    private ArrayList<MenuItemVo> trdMenuData, popGridData, inlineGridData;
    /**
     * Receives the full menu list, not inlineGridData, so click indexes and this adapter's items
     * line up only for cells 0 to 2 when a popup exists.
     */
    private TrdMenuGridAdapter mTrdMenuGridAdapter;//第三方新闻源适配器
    private PopWndGridAdapter popGrdAdapter;
    private PopupWindow popupWindow;
    private LayoutInflater layout_inflater;
    private LinearLayout layout;
    private RefreshListView refreshListView;
    /**
     * Screen size in pixels, read once in the constructor; it sizes the header picture and the
     * popup width.
     */
    private int width, height;
    /**
     * Set by dataCount; true only when there are more than four menu entries.
     */
    private boolean hasPopList;

    public NewsListAdapter(Activity activity,
                           RefreshListView listView, List<NewsItemVo> objects, ArrayList<MenuItemVo> listTrd) {
        refreshListView = listView;
        asyncImageLoader = new AsyncImageLoader(activity);
        data = objects;
        mActivity = activity;
        trdMenuData = listTrd;
        inlineGridData = new ArrayList<MenuItemVo>();
        popGridData = new ArrayList<MenuItemVo>();
        // Must run after inlineGridData and popGridData are created, because it appends to both.
        dataCount();
        mTrdMenuGridAdapter = new TrdMenuGridAdapter(activity, listTrd);
        layout_inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();// 保存屏幕的一些基本信息
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);// 读取屏幕的相关信息
        height = metric.heightPixels;// 屏幕高(像素)
        width = metric.widthPixels;// 屏幕宽(像素)
    }

    /**
     * Appends without clearing, so each caller must start with empty lists. Example: six entries
     * put indices 0, 1 and 2 inline and 3, 4 and 5 in the popup. Four entries all go inline with
     * no popup. A null list leaves both lists empty and hasPopList false.
     */
    private void dataCount() {
        hasPopList = false;
        if (null != trdMenuData) {
            // With five entries this gives three inline cells and two popup entries, so grid cell
            // 3 is free to act as the popup opener.
            if (trdMenuData.size() > 4) {//需要有pop的列表
                hasPopList = true;
                for (int i = 0; i < trdMenuData.size(); i++) {
                    if (i > 2) {
                        popGridData.add(trdMenuData.get(i));
                    } else {
                        inlineGridData.add(trdMenuData.get(i));
                    }
                }
            } else {
                inlineGridData.addAll(trdMenuData);
            }
        }
    }

    @Override
    public int getCount() {
        // The header row is data element 0 itself, so the row count equals the item count.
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

    @Override
    public View getView(final int position,
                        View convertView, ViewGroup parent) {
        // Type 0 is returned only for position 0.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {//只有第0条新闻是置顶
                topViewHolder = new TopViewHolder();
                convertView = layout_inflater.inflate(
                        R.layout.fragment_news_list_item_top, null);
                topViewHolder.picView = (ImageView) convertView
                        .findViewById(R.id.news_top_pic);
                topViewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.news_top_label);
                topViewHolder.trdMenuGrid = (GridView) convertView
                        .findViewById(R.id.news_top_trdmenu);
                // The listener is attached once, at inflation. Later rebinds of a recycled header
                // view keep it.
                topViewHolder.trdMenuGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                // When a popup list exists, grid cell 3 opens the popup instead of
                                // a shelf. Any other cell indexes straight into inlineGridData. The
                                // popup is anchored just under the tapped cell: the cell's top in
                                // window coordinates plus its height.
                                if (hasPopList && 3 == arg2) {//需要pop若列表时
                                    int[] location = new int[2];
                                    arg1.getLocationInWindow(location);
                                    showPopupWindow(arg1, location[0], location[1] + arg1.getHeight());
                                } else {
                                    goNewsShelfActivity(inlineGridData.get(arg2));
                                }
                            }
                        });
                convertView.setTag(topViewHolder);
            } else {
                viewHolder = new ViewHolder();
                convertView = layout_inflater.inflate(
                        R.layout.fragment_news_list_item, null);
                viewHolder.picView = (ImageView) convertView
                        .findViewById(R.id.news_item_pic);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.news_item_title);
                viewHolder.summaryView = (TextView) convertView
                        .findViewById(R.id.news_item_summary);
                viewHolder.commentView = (TextView) convertView
                        .findViewById(R.id.news_item_comment);
                viewHolder.addTime = (TextView) convertView
                        .findViewById(R.id.news_item_addtime);
                convertView.setTag(viewHolder);
            }
        } else {
            // Because getViewTypeCount reports two types, a recycled view passed back for a
            // position always has the holder kind that matches that position's type.
            if (type == 0) {
                topViewHolder = (TopViewHolder) convertView.getTag();
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        if (type == 0) {
            // Layout params are rebuilt on each bind. Example: on a 1920-pixel-tall screen the
            // picture is 480 pixels high.
            topViewHolder.picView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height / 4));// 新闻图片高度为屏幕的4分之一
            // A drawId of 0 means no placeholder is shown while the image loads.
            asynLoadImage(asyncImageLoader, refreshListView, topViewHolder.picView, data.get(position).getBigPicture(), 0, position);
            // topListener always reads data element 0, which is this row.
            topViewHolder.picView.setOnClickListener(topListener);
            topViewHolder.titleView.setText(data.get(position).getTitle());
            topViewHolder.trdMenuGrid.setAdapter(mTrdMenuGridAdapter);
        } else {
            viewHolder.summaryView.setText(data.get(position).getSummary());
            viewHolder.commentView.setText(data.get(position).getStatus());
            viewHolder.addTime.setText(data.get(position).getAddTime());
            // Clears the previous row's picture from a recycled view so it does not show until
            // this row's image arrives or comes from the cache.
            viewHolder.picView.setImageDrawable(null);
            asynLoadImage(asyncImageLoader, refreshListView, viewHolder.picView, data
                    .get(position).getPicture(), 0, position);
            viewHolder.titleView.setText(data.get(position).getTitle());
        }
        return convertView;
    }

    /**
     * Builds the popup grid from popGridData. Example on a 1080-pixel-wide screen: exactly two
     * popup entries use two columns and a 720-pixel width; any other count uses 810 pixels.
     */
    public void createPopupWindow() {

        layout = (LinearLayout) layout_inflater.inflate(
                R.layout.pop_dialog, null);
        GridView popGrid = (GridView) layout
                .findViewById(R.id.lv_dialog);
        popGrdAdapter = new PopWndGridAdapter(mActivity, popGridData);
        popGrid.setAdapter(popGrdAdapter);
        popupWindow = new PopupWindow(mActivity);
        // The background, outside-touchable and focusable settings together let a tap outside the
        // popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (2 == popGridData.size()) {
            popGrid.setNumColumns(2);
            popupWindow.setWidth(width * 2 / 3);//popwindow宽度为屏幕的2/3
        } else {
            popupWindow.setWidth(width * 3 / 4);//popwindow宽度为屏幕的3/4
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                popupWindow.dismiss();
                // Dropping the instance makes the next showPopupWindow rebuild it from the current
                // popGridData. A popup closed by an outside tap keeps its instance and is reused.
                popupWindow = null;
                goNewsShelfActivity(popGridData.get(arg2));
            }
        });
    }

    /**
     * With LEFT|TOP gravity, x and y are window coordinates of the popup's top-left corner.
     */
    public void showPopupWindow(View v, int x, int y) {
        if (null == popupWindow) {
            createPopupWindow();
        }
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
    }

    //弹出新闻源新闻列表
    private void goNewsShelfActivity(MenuItemVo menu) {
        Intent it = new Intent(mActivity, NewsShelfActivity.class);
        it.putExtra("MenuName", menu.getMenuName());
        it.putExtra("MenuType", menu.getMenuType());
        mActivity.startActivity(it);
    }

    //首页置顶新闻点击
    View.OnClickListener topListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            NewsItemVo newsItem = data.get(0);
            if (newsItem.getMedioType().equalsIgnoreCase("Question")) {
                Intent it = new Intent(mActivity,
                        QuestionActivity.class);
                it.putExtra("newsId", newsItem.getId());
                it.putExtra("titlename", "在线调查");
                mActivity.startActivity(it);
            } else {
                Intent it = new Intent(mActivity,
                        NewsDetailActivity.class);
                it.putExtra("newsId", data.get(0).getId());
                it.putExtra("titlename", "");
                mActivity.startActivity(it);
            }
        }
    };

    /**
     * Both lists must be cleared first because dataCount only appends. The popup adapter exists
     * only once the popup has been built, hence the null check.
     */
    public void updataTrdMenu() {
        inlineGridData.clear();
        popGridData.clear();
        dataCount();
        mTrdMenuGridAdapter.notifyDataSetChanged();
        if (null != popGrdAdapter) {
            popGrdAdapter.notifyDataSetChanged();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns so recycled views are
        // grouped correctly.
        return 2;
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

    /**
     * The callback looks the view up again by its position tag within the list, so a view recycled
     * for another row since the request no longer carries this tag and is not updated. A cached
     * drawable is shown at once. Otherwise a placeholder is set only when drawId is positive.
     */
    private void asynLoadImage(AsyncImageLoader imageLoader, final View parentView,
                               ImageView imageView, String imageUrl, int drawId, final int position) {

        imageView.setTag(position);
        Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(position);
                if (imageViewByTag != null) {
                    if (imageDrawable != null) {
                        // The header picture is cropped to fill its fixed-height box; ordinary row
                        // pictures are fitted whole.
                        if (0 == position) {
                            imageViewByTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        imageViewByTag.setVisibility(View.VISIBLE);
                        imageViewByTag.setImageDrawable(imageDrawable);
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
