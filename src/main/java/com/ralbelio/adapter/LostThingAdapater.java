/*
 * Binds a list of ZSMsgVo messages to rows of the fragment_message_item layout, reusing recycled
 * rows through a ViewHolder stored in each row's tag. Each row shows a read or unread icon, the
 * title, body and time, and a checkbox. The checkbox state is read from the item's delete flag and
 * written back to it, so the list items themselves keep the selection while rows are recycled
 * during scrolling. The list passed to the constructor is held by reference.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.ZSMsgVo;

import java.util.List;

public class LostThingAdapater extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	List<ZSMsgVo> mAppList = null;

	/**
	 * Scratch holder for the row that getView is binding right now; every call overwrites it, so
	 * it belongs to no single row.
	 */
	ViewHolder holder = null;
	Activity mActivity;

	public LostThingAdapater(Activity activity, Context c,
                             List<ZSMsgVo> appList) {
		mActivity = activity;
		mContent = c;
		mAppList = appList;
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
	public View getView(final int postion, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so one is inflated, its child
		// views are looked up once, and they are stored in the tag. Otherwise the tag from that
		// earlier inflation gives the same views without another lookup.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_message_item,
					null);
			holder.msgStatusIcon = (ImageView) convertView
					.findViewById(R.id.msg_icon);
			holder.msgTitleView = (TextView) convertView
					.findViewById(R.id.message_item_title);
			holder.msgContentView = (TextView) convertView
					.findViewById(R.id.message_item_content);
			holder.msgTimeView = (TextView) convertView
					.findViewById(R.id.message_item_time);
			holder.msg_chk = (CheckBox) convertView
					.findViewById(R.id.message_item_chk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null status or "0" counts as unread; any other value, such as "1", shows the read
		// icon.
		if (mAppList.get(postion).getStatue()==null||mAppList.get(postion).getStatue().equalsIgnoreCase("0")) {
			holder.msgStatusIcon
					.setImageResource(R.drawable.news_list_icon_notread);

		} else {
			holder.msgStatusIcon
					.setImageResource(R.drawable.news_list_icon);
		}

		holder.msgTitleView.setText(mAppList.get(postion).getTitle());
		holder.msgContentView.setText(mAppList.get(postion).getBody());
		holder.msgTimeView.setText(mAppList.get(postion).getTime());
		// detach the recycled row's listener so it does not write to the previous item
		holder.msg_chk.setOnCheckedChangeListener(null);
		if (mAppList.get(postion).isDeleteChk()){
			holder.msg_chk.setChecked(true);
		}else {
			holder.msg_chk.setChecked(false);
		}

		// The listener captures this call's postion, so ticking the box updates the item the row
		// shows now. It is attached only after setChecked, so the programmatic state change above
		// is not written back to the item.
		holder.msg_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mAppList.get(postion).setDeleteChk(isChecked);
			}
		});
		
		return convertView;
	}


	private class ViewHolder {
		private ImageView msgStatusIcon = null;
		private TextView msgTitleView = null;
		private TextView msgContentView = null;
		private TextView msgTimeView = null;
		private CheckBox msg_chk = null;
	}

}
