/*
 * Supplies grid cells for a list of MenuItemVo, each cell labelled with the item's menu name and
 * reused through a ViewHolder kept in the view's tag. When the list holds more than four items,
 * the cell at position 3 reads "更多" with a more_icon drawable on its right instead of that item's
 * name. getCount still reports the full list size, so cells after position 3 show their own names.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

public class TrdMenuGridAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<MenuItemVo> trdMenuList = null;
	ViewHolder holder = null;

	public TrdMenuGridAdapter(Context c,
			ArrayList<MenuItemVo> appList) {
		mContent = c;
		trdMenuList = appList;
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return trdMenuList.size();

	}

	@Override
	public Object getItem(int position) {
		return trdMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_trdmenu_griditem,
					null);
			holder.gridTv = (TextView) convertView
					.findViewById(R.id.item_textView);
			holder.gridIv = (ImageView) convertView
					.findViewById(R.id.item_imageView);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String aname = "";
		// Clearing the drawables first stops a recycled cell that was the "more" cell from keeping
		// the icon under another item's name.
		holder.gridTv.setCompoundDrawables(null, null, null, null);
		// For example, with five items, positions 0–2 show names, position 3 shows "更多" and
		// position 4 shows its name; with four or fewer items, every position shows its name.
		if(trdMenuList.size()>4){
			if(position==3)
			{
				aname = "更多  ";
				Drawable d = mContent.getResources().getDrawable(R.drawable.more_icon);
				// setCompoundDrawables draws using the drawable's own bounds, so they must be set;
				// here they are fixed at 20×20 pixels.
				d.setBounds(0, 0, 20, 20);
				holder.gridTv.setCompoundDrawables(null, null, d, null);
			}
			else{
				aname = trdMenuList.get(position).getMenuName();
			}
		}
		else{
			aname = trdMenuList.get(position).getMenuName();
		}
		holder.gridTv.setText(aname);
		return convertView;
	}

	class ViewHolder {
		TextView gridTv;
		ImageView gridIv;
	}
}
