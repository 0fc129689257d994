/*
 * Lists personal-info entries and picks each row's layout from the entry's title type. Type 0
 * inflates cut_item and binds no text; any other value inflates a title and value pair. Every call
 * inflates a new view and ignores convertView.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.PersonalInfoVo;

import java.util.ArrayList;

public class PersonalInfoAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	private LayoutInflater mInflater = null;
	private ArrayList<PersonalInfoVo> mappList;// 内容区
	private ViewHolder holder = null;
	

	public PersonalInfoAdapter(Context c, ArrayList<PersonalInfoVo> ListData) {
		mappList = ListData;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return mappList.size();
	}

	@Override
	public Object getItem(int position) {
		return mappList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, 
			ViewGroup parent) {
		// The holder is rebuilt on every call and stored in a field that is overwritten each time.
		holder = new ViewHolder();
		View view = null;
		// The title type is turned into an int for the switch. 0 selects the cut_item layout and
		// every other number selects the info layout.
		int type = Integer.valueOf(mappList.get(position).getTitleType());
		switch (type) {
		case 0:
			view = mInflater.inflate(R.layout.cut_item, null);
			holder.titlename_Tv = (TextView) view.findViewById(R.id.cut_item_tv);
			// The tag is the view itself, not a holder.
			view.setTag(view);
			break;

		default:
			view = mInflater.inflate(R.layout.personal_info_item, null);
			holder.titlename_Tv = (TextView) view.findViewById(R.id.info_title_tv);
			holder.name_Tv = (TextView) view.findViewById(R.id.info_context_tv);
			holder.titlename_Tv.setText(mappList.get(position).getTiTleName());
			holder.name_Tv.setText(mappList.get(position).getInfoName());
			// Only rows of this layout carry a ViewHolder as their tag.
			view.setTag(holder);
			break;
		}
		
		return view;
	}

	private class ViewHolder {
		TextView titlename_Tv;
		TextView name_Tv;
	}

}
