/*
 * Displays a list of MenuItemVo entries in two row styles, chosen by each item's show type. Type 0
 * is a section title drawn in green through HTML. Type 1 is a menu entry with an icon that
 * reflects its read flag. The two icons are loaded once in the constructor and shared by every
 * row, and each getView call inflates a fresh row.
 */
package com.ralbelio.adapter;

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
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

public class MessageMadeAdapater extends BaseAdapter {
	private Context mContent = null;
	private LayoutInflater mInflater = null;
	private ArrayList<MenuItemVo> mAppList = null;
	private ViewHolder holder = null;
	/**
	 * Icon for entries whose read flag is "1"; unSelectIcon covers every other value.
	 */
	private Drawable selectIcon;
	private Drawable unSelectIcon;

	public MessageMadeAdapater(Context c, ArrayList<MenuItemVo> appList) {
		mContent = c;
		mAppList = appList;
		selectIcon = c.getResources().getDrawable(R.drawable.select_icon);
		unSelectIcon = c.getResources().getDrawable(R.drawable.icon_addmsg);
		mInflater = (LayoutInflater) mContent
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

	/**
	 * Both methods only notify observers, so the visible rows are rebuilt from the current
	 * contents of mAppList.
	 */
	public void deleteItem(int position) {
		this.notifyDataSetChanged();
	}

	public void selectItem(int postion) {
		this.notifyDataSetChanged();
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		holder = new ViewHolder();
		View view = null;
		switch (mAppList.get(position).getShowType()) {
		case 0:
			view = mInflater.inflate(R.layout.title_item, null);


			holder.list_text = (TextView) view
					.findViewById(R.id.title_item_name);
			// The name is wrapped in a font tag and parsed as HTML, so a name "News" renders
			// green. Any markup inside the name is parsed as well.
			holder.list_text.setText(Html.fromHtml("<font color=green>"
					+ mAppList.get(position).getMenuName() + "</font>"));
			view.setTag(holder);
			break;
		case 1:
			view = mInflater.inflate(R.layout.study_menu_listitem, null);

			holder.list_text = (TextView) view.findViewById(R.id.info);
			holder.list_img = (ImageView) view.findViewById(R.id.img);
			holder.list_text.setText(mAppList.get(position).getMenuName());
			// The read flag is compared with equals on the returned string, so it must not be
			// null. A value of "1" picks selectIcon.
			if (mAppList.get(position).getIsRead()
					.equals("1")) {
				holder.list_img.setImageDrawable(selectIcon);
			} else {
				holder.list_img.setImageDrawable(unSelectIcon);
			}
			view.setTag(holder);
			break;
		}

		return view;
	}

	class ViewHolder {
		TextView list_text;
		ImageView list_img;
	}
}
