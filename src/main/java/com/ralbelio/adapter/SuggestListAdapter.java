/*
 * Shows repair requests, one row per RepairVo with its title, status name, content and time.
 * Inflated rows are reused through a ViewHolder kept in the view tag. Binding sets text only, with
 * no listeners or state changes, and getItemId returns the list position.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

/**
 * @ClassName SuggestListAdapter
 * @Description 报修单适配器
 */
public class SuggestListAdapter extends BaseAdapter {
    private RefreshListView refreshListView;
    private Activity mActivity; // Activity
    /**
     * The caller's list is held by reference, not copied; getCount reads its current size on each
     * call.
     */
    private ArrayList<RepairVo> mAppList = null; // 数据列表
    private LayoutInflater mInflater = null; // 布局转化

    public SuggestListAdapter(Activity mActivity, ArrayList<RepairVo> listdata,
                              RefreshListView refreshListView) {
        this.mActivity = mActivity;
        this.mAppList = listdata;
        this.refreshListView = refreshListView;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A local holder, so each call works only on the row being bound.
        ViewHolder holder;
        // Only a new row is inflated and searched for its four text views; a recycled row supplies
        // its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.suggestlist_item, null);
            holder = new ViewHolder();
            holder.title_tv = (TextView) convertView
                    .findViewById(R.id.suggest_title);
            holder.content_tv = (TextView) convertView
                    .findViewById(R.id.suggest_content);
            holder.time_tv = (TextView) convertView
                    .findViewById(R.id.suggest_time);
            holder.status_tv = (TextView) convertView
                    .findViewById(R.id.suggest_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four fields are set on every bind, so a recycled row never keeps text from its
        // previous item.
        holder.title_tv.setText(mAppList.get(position).getTitle());
        holder.status_tv.setText(mAppList.get(position).getStatusName());
        holder.content_tv.setText(mAppList.get(position).getContent());
        holder.time_tv.setText(mAppList.get(position).getTime());
        return convertView;
    }


    /**
     * 视图模型
     */
    private class ViewHolder {
        TextView title_tv; // 报修标题
        TextView status_tv; // 报修状态
        TextView content_tv; // 报修内容
        TextView time_tv; // 报修时间
    }
}
