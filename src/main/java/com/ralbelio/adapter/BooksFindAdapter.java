/*
 * Shows book search results from BooksInfoVo records in the item_bookborrow row layout. Its fields
 * are relabelled as title, author, publication date, publisher, total copies and copies lent.
 * setFindStr stores the search text. When that text is not empty, getView wraps each match in the
 * title, author, date and publisher in a green font tag and renders it through Html.fromHtml.
 * Views are recycled through a ViewHolder tag, and a new search string only affects rows bound
 * after it is set.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.BooksInfoVo;

import java.util.ArrayList;

public class BooksFindAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<BooksInfoVo> mAppList;
	private ViewHolder holder = null;
	/**
	 * Starts empty, so rows are bound as plain text until a search string is set.
	 */
	private String FindStr="";
	
	public BooksFindAdapter(Activity mActivity, ArrayList<BooksInfoVo> data) {
		this.mActivity = mActivity;
		mAppList = data;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Only stores the text. Rows already on screen keep their old highlighting until they are
	 * bound again.
	 */
	public void setFindStr(String StrFind){
		FindStr=StrFind;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bookborrow, null);
			
			// Looks up extra views that the search rows need: the container made visible on each
			// bind, plus the publisher label and value pair.
			holder.rlayout=(RelativeLayout)convertView.findViewById(R.id.borrow_rlayout_four);
			holder.ShuName_disc_tv = (TextView) convertView.findViewById(R.id.borrow_name_disc);//书名描述
			holder.ShuName_tv = (TextView) convertView.findViewById(R.id.borrow_name);
			holder.Dcrq_tv = (TextView) convertView.findViewById(R.id.borrow_jsrq);//作者
			holder.Yhdics_tv = (TextView) convertView.findViewById(R.id.borrow_yh_disc);//出版日期描述
			holder.Yhrq_tv = (TextView) convertView.findViewById(R.id.borrow_yhrq);//出版日期
			holder.Status_tv = (TextView) convertView.findViewById(R.id.borrow_status);//总计
			holder.Yfje_tv = (TextView) convertView.findViewById(R.id.borrow_yfje);//已借出数量
			holder.Dcrqdisc_tv = (TextView) convertView.findViewById(R.id.borrow_js_disc);//作者描述
			holder.Statusdisc_tv = (TextView) convertView.findViewById(R.id.borrow_disc_status);//总计描述
			holder.Yfjedisc_tv = (TextView) convertView.findViewById(R.id.borrow_disc_je);//已借出数量描述
			
			holder.CBRQdics_tv=(TextView)convertView.findViewById(R.id.borrow_rq_disc);//出版社描述
			holder.CBRQ_tv=(TextView)convertView.findViewById(R.id.borrow_rq);//出版社
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//初始化值
		holder.rlayout.setVisibility(View.VISIBLE);
		// Labels are written on every bind, not only on inflation. The layout is shared with the
		// borrow list, so its built-in labels have to be overwritten with search-result ones.
		holder.ShuName_disc_tv.setText("书名：");
		holder.Dcrqdisc_tv.setText("作者：");
		holder.Yhdics_tv.setText("出版日期：");
		holder.CBRQdics_tv.setText("出版社：");
		holder.Statusdisc_tv.setText("总计：");
		holder.Yfjedisc_tv.setText("已借出：");
		
		// Example: with FindStr 数据 and title 数据库原理, the title becomes <font
		// color=green>数据</font>库原理 and only 数据 shows in green. String.replace is literal and
		// replaces every occurrence.
		if(!FindStr.equals("")){
			holder.ShuName_tv.setText(Html.fromHtml(mAppList.get(
					position).getZTM().replace(FindStr, "<font color=green>" + FindStr + "</font>")));
			holder.Dcrq_tv.setText(Html.fromHtml(mAppList.get(
					position).getZRZ().replace(FindStr, "<font color=green>" + FindStr + "</font>")));
			holder.Yhrq_tv.setText(Html.fromHtml(mAppList.get(
					position).getCBRQ().replace(FindStr, "<font color=green>" + FindStr + "</font>")));
			holder.CBRQ_tv.setText(Html.fromHtml(mAppList.get(
					position).getCBS().replace(FindStr, "<font color=green>" + FindStr + "</font>")));
			// The counts are never highlighted. They only get the 本 unit suffix.
			holder.Status_tv.setText(mAppList.get(
					position).getCNUM()+"本");
			holder.Yfje_tv.setText(mAppList.get(
					position).getYJS()+"本");
			
		}else{
			// With no search string, the fields are set as plain text with no HTML parsing.
			holder.ShuName_tv.setText(mAppList.get(
					position).getZTM());
			holder.Dcrq_tv.setText(mAppList.get(
					position).getZRZ());
			holder.Yhrq_tv.setText(mAppList.get(
					position).getCBRQ());
			holder.CBRQ_tv.setText(mAppList.get(
					position).getCBS());
			holder.Status_tv.setText(mAppList.get(
					position).getCNUM()+"本");
			holder.Yfje_tv.setText(mAppList.get(
					position).getYJS()+"本");
		}
		return convertView;
	}

	/**
	 * Cached views of one search row, stored as its tag. The trailing comments give the meaning
	 * each reused view takes on in this adapter.
	 */
	private class ViewHolder {
		RelativeLayout rlayout;
		TextView ShuName_tv, ShuName_disc_tv;// 书名
		TextView Dctm_tv;
		TextView Dcrq_tv, Dcrqdisc_tv;//作者
		TextView Yhrq_tv;//出版日期
		TextView Status_tv, Statusdisc_tv;//总数
		TextView Yfje_tv, Yfjedisc_tv;//已借出数量
		TextView Yhdics_tv;//出版日期描述
		TextView CBRQdics_tv,CBRQ_tv;//出版社与描述
	}
}
