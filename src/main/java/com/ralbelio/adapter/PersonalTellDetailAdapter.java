/*
 * Shows contact detail rows whose layout depends on each entry's type. Types 1, 2 and 3 each
 * inflate their own layout and fill content and description text. Only type 1 rows bind an icon:
 * its click asks for confirmation and then opens an SMS composer addressed to the entry's content.
 * The dialog and the number are kept in fields that each click overwrites.
 */
package com.ralbelio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.vo.InfoVo;

import java.util.ArrayList;

public class PersonalTellDetailAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	private LayoutInflater mInflater = null;
	class ViewHolder {
		TextView Per_title_tv;
		TextView Per_context_tv;
		ImageView per_img;
		View Per_view;
	}

	private ArrayList<InfoVo> mAppList;// 内容区
	private ViewHolder holder = null;

	public PersonalTellDetailAdapter(Context c, ArrayList<InfoVo> Data) {
		mContext = c;
		mAppList = Data;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int positon) {
		return mAppList.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a new view and ignores convertView.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		holder = new ViewHolder();
		// 根据TYPE类型加载不同的LAYOUT
		switch (mAppList.get(position).getType()) {
		// Type 1 is the only layout that also has the message icon, which the second switch
		// depends on.
		case 1:
			view = mInflater.inflate(R.layout.tell_detail_item, null);
			holder.Per_title_tv = (TextView) view.findViewById(R.id.tell_detail_context);
			holder.Per_context_tv = (TextView) view.findViewById(R.id.tell_detail_describe);
			holder.per_img = (ImageView) view.findViewById(R.id.messgae_img);
			holder.Per_title_tv.setText(mAppList.get(position).getContent());
			holder.Per_context_tv.setText(mAppList.get(position).getDiscrible());
			view.setTag(holder);
			break;
		case 2:
			view = mInflater.inflate(R.layout.tell_detail_item_two, null);
			holder.Per_title_tv = (TextView) view.findViewById(R.id.tell_detail_context_two);
			holder.Per_context_tv = (TextView) view.findViewById(R.id.tell_detail_describe_two);
			holder.Per_title_tv.setText(mAppList.get(position).getContent());
			holder.Per_context_tv.setText(mAppList.get(position).getDiscrible());
			view.setTag(holder);
			break;
		// Type 3 rows do not set a tag on their view.
		case 3:
			view = mInflater
					.inflate(R.layout.tell_detail_item_thr, null);
			holder.Per_title_tv = (TextView) view.findViewById(R.id.tell_detail_context_thr);
			holder.Per_context_tv = (TextView) view.findViewById(R.id.tell_detail_describe_thr);
			holder.Per_title_tv.setText(mAppList.get(position).getContent());
			holder.Per_context_tv.setText(mAppList.get(position).getDiscrible());
			break;
			
		default:
			break;
		}
		// 为短信图标设置点击事件，确认后发送短信
		switch (mAppList.get(position).getType()) {
		case 1:
			holder.per_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					// The number is read at click time from the clicked row, so the confirm
					// handler uses the most recently clicked row's content.
					Phone_One = mAppList.get(position).getContent();
					builder.setTitle("提示");
					builder.setMessage("是否发送("+Phone_One+")信息？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// callDialog is the dialog created below for this click, stored so
							// both button handlers can reach it.
							callDialog.dismiss();
							Intent intent = new Intent();
							Toast.makeText(mContext.getApplicationContext(), "信息:"+Phone_One, Toast.LENGTH_SHORT).show(); 
							// An ACTION_SENDTO intent with an smsto: URI opens the SMS composer
							// addressed to that number.
							intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"+Phone_One));
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callDialog.dismiss();
						}
					});
					// Overwrites the previous dialog reference on each click.
					callDialog = builder.create();
					callDialog.show();
					
				}
			});
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * Shared across all rows; set in the icon click handler and read by the dialog buttons.
	 */
	private Dialog callDialog;
	private String Phone_One = "";

}
