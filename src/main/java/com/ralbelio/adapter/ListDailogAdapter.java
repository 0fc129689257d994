/*
 * Backs a dialog list of TelephoneVo rows whose display is chosen by a type code fixed at
 * construction. The four modes show term labels, office names, office names with a picture, or
 * names with optional green highlighting of a search term. Rows are recycled through a ViewHolder
 * tag and rebound on each getView call.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;

/**
 * 列表形款listAdapter
 *
 */
public class ListDailogAdapter extends BaseAdapter{
	private Context mContent = null;
	private LayoutInflater mInflater = null;
	private ArrayList<TelephoneVo> mAppList;
	/**
	 * Display mode: 1 shows year plus term, 2 an office name, 3 an office name with a picture, and
	 * 4 a name with search highlighting. Any other value leaves the row text as inflated or
	 * recycled.
	 */
	private int miType;
	private String findStr = "";
	
	public ListDailogAdapter(Context c,
			ArrayList<TelephoneVo> data,int iType) {
		mContent = c;
		mAppList = data;
		miType = iType;
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
	 * Only mode 4 uses the term, and the list has to be refreshed to apply it.
	 */
	public void setFindStr(String findstr){
		findStr = findstr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.list_dialog_item, null);
			holder.gridTv = (TextView) convertView.findViewById(R.id.tv_text);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is hidden in modes 1 and 2, while modes 3 and 4 leave its visibility as
		// inflated. Since the mode never changes, recycled rows never mix these settings.
		if (miType == 1) {
			holder.gridTv.setText(mAppList.get(position).getYearofTerm()+" " + mAppList.get(position).getTerm());
			holder.img_pic.setVisibility(View.GONE);
		}else if (miType == 2) {
			holder.gridTv.setText(mAppList.get(position).getOfficesName());
			holder.img_pic.setVisibility(View.GONE);
		}else if (miType == 3) {
			holder.gridTv.setText(mAppList.get(position).getOfficesName());
			// The picture is applied as a background from the entry's resource id, so that id must
			// name a drawable resource.
			holder.img_pic.setBackgroundResource(mAppList.get(position).getPic_Id());
		}else if (miType == 4) {
			if (findStr.equals("")) {
				holder.gridTv.setText(mAppList.get(position).getDname());
			}else{
				// Every occurrence of the term is wrapped in a green font tag and rendered by
				// Html.fromHtml: for example, term "Lab" in "Lab B" gives "<font
				// color='green'>Lab</font> B".
				holder.gridTv.setText(Html.fromHtml(mAppList.get(position).getDname().replace(findStr,"<font color='green'>"+findStr+"</font>")));
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView gridTv;
		ImageView img_pic;
	}
}
