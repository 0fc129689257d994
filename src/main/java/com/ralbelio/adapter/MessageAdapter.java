/*
 * Feeds a MessageFragment's list of ZSMsgVo entries into rows that take one of two forms, chosen
 * by message type. Chat entries show a service icon and an unread-count badge with no checkbox.
 * All other entries show a read or unread icon and a checkbox tied to the item's delete flag. Each
 * getView call inflates a fresh row and ignores convertView, so no view state carries over between
 * rows. The fragment supplies the inflater and the colours, and setSelectItem can mark one
 * position to get a blue background.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.fragment.MessageFragment;
import com.ralbelio.vo.ZSMsgVo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<ZSMsgVo> data = null;
	private ViewHolder viewHolder = null;
	private LayoutInflater layout_inflater = null;
	private MessageFragment mFragment;
	/**
	 * Position painted blue in getView. The default of -1 matches no row, so nothing is
	 * highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public MessageAdapter(MessageFragment fragment, List<ZSMsgVo> data) {
		this.data = data;
		mFragment = fragment;
		layout_inflater = (LayoutInflater) mFragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int postion) {
		return data.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * Only stores the index; the new colours appear when rows are next bound by getView.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		View view = layout_inflater.inflate(R.layout.fragment_message_item,
				null);
		viewHolder.msgStatusIcon = (ImageView) view.findViewById(R.id.msg_icon);
		viewHolder.msgTitleView = (TextView) view
				.findViewById(R.id.message_item_title);
		viewHolder.msgContentView = (TextView) view
				.findViewById(R.id.message_item_content);
		viewHolder.msgTimeView = (TextView) view
				.findViewById(R.id.message_item_time);
		viewHolder.msg_chk = (CheckBox) view
				.findViewById(R.id.message_item_chk);
		viewHolder.msgNumView = (TextView) view
				.findViewById(R.id.message_item_num);

		// The type comparison ignores case, so "chat" and "CHAT" also take this branch.
		if (data.get(position).getMsgType().equalsIgnoreCase("Chat")) {			
			viewHolder.msgStatusIcon.setImageResource(R.drawable.serviceico);
			viewHolder.msgTimeView.setText(data.get(position).getTime());
			viewHolder.msgTitleView.setText(Html.fromHtml(data.get(position).getTitle()));
			viewHolder.msgContentView.setText(Html.fromHtml(data.get(position).getBody()));
			viewHolder.msg_chk.setVisibility(View.INVISIBLE);
			// For Chat rows the status holds a count as a numeric string. For example, "3" shows
			// the badge with the text 3, while "0" hides the badge.
			if (Integer.valueOf(data.get(position).getStatue()) > 0) {
				viewHolder.msgNumView.setText(data.get(position).getStatue());
				viewHolder.msgNumView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.msgNumView.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.msg_chk.setVisibility(View.VISIBLE);
			viewHolder.msgNumView.setVisibility(View.INVISIBLE);
			// Outside Chat, a null or "0" status means unread, and any other status shows the read
			// icon.
			if (data.get(position).getStatue() == null
					|| data.get(position).getStatue().equalsIgnoreCase("0")) {
				viewHolder.msgStatusIcon
						.setImageResource(R.drawable.news_list_icon_notread);

			} else {
				viewHolder.msgStatusIcon.setImageResource(R.drawable.news_list_icon);
			}
			viewHolder.msgTitleView.setText(Html.fromHtml(data.get(position).getTitle()));
			viewHolder.msgContentView.setText(Html.fromHtml(data.get(position).getBody()));
			viewHolder.msgTimeView.setText(data.get(position).getTime());
			if (data.get(position).isDeleteChk()) {
				viewHolder.msg_chk.setChecked(true);
			} else {
				viewHolder.msg_chk.setChecked(false);
			}

			// The checkbox writes straight into the item, so the delete selection survives the row
			// being rebuilt on the next getView.
			viewHolder.msg_chk
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							data.get(position).setDeleteChk(isChecked);
						}
					});
		}

		view.setTag(viewHolder);

		// Both colours are read through the fragment's activity, so the fragment must be attached
		// whenever rows are bound.
		if (selectItem == position) {
			view.setBackgroundColor(mFragment.getActivity().getResources()
					.getColor(R.color.blue));
		} else {
			view.setBackgroundColor(mFragment.getActivity().getResources()
					.getColor(R.color.transparent));
		}
		return view;
	}

	private class ViewHolder {
		private ImageView msgStatusIcon = null;
		private TextView msgTitleView = null;
		private TextView msgContentView = null;
		private TextView msgTimeView = null;
		private CheckBox msg_chk = null;
		private TextView msgNumView = null;
	}

}
