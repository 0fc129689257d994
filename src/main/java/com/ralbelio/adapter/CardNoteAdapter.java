/*
 * Lists card transaction records from TrjnDTOVo items, one row each showing the transaction name,
 * amount, a balance and an effective date. Rows are recycled: the views are looked up once at
 * inflation and cached in a ViewHolder kept as the row's tag.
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
import com.ralbelio.vo.TrjnDTOVo;

import java.util.ArrayList;

public class CardNoteAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<TrjnDTOVo> mAppList;
	/**
	 * Shared slot that each getView call overwrites with the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	
	/**
	 * 类构造函数
	 * @param mActivity
	 * @param Data
	 */
	public CardNoteAdapter(Activity mActivity,ArrayList<TrjnDTOVo> Data){
		this.mActivity=mActivity;
		this.mAppList=Data;
		
		mInflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Only a new row needs inflating and view lookups. A recycled row gets its cached holder
		// back from the tag.
		if (convertView==null) {
			holder=new ViewHolder();
			
			convertView=mInflater.inflate(R.layout.cardnote_item, null);
			
			holder.TranName_tv=(TextView)convertView.findViewById(R.id.carditem_tranname);
			holder.FtranAmt_tv=(TextView)convertView.findViewById(R.id.carditem_FtranAmt);
			holder.NowAmt_tv=(TextView)convertView.findViewById(R.id.carditem_nowAmt);
			holder.DataTime_tv=(TextView)convertView.findViewById(R.id.carditem_data);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are rewritten on every bind, so a recycled row shows none of the
		// previous record's text.
		holder.TranName_tv.setText(mAppList.get(position).getTranName());
		
		// The amount is shown exactly as the record gives it, with nothing added. The balance
		// below gets the 余额： prefix.
		holder.FtranAmt_tv.setText(mAppList.get(position).getFTranAmt());
		
		holder.NowAmt_tv.setText("余额："+mAppList.get(position).getNowAmt());
		
		holder.DataTime_tv.setText(mAppList.get(position).getEffectData());
		return convertView;
	}
	/**
	 * Cached views of one transaction row.
	 */
	private class ViewHolder{
		TextView TranName_tv,FtranAmt_tv,NowAmt_tv,DataTime_tv;
	}

}
