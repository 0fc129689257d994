/*
 * Lists ResourceVo titles numbered from 1 and highlights one row, the one at curPlayItem, with a
 * bright blue background and white text. setPlayItem moves the highlight and triggers a redraw
 * through notifyDataSetChanged, and getPlayItem reads it back. curPlayItem starts at 0, so the
 * first row is highlighted before any call.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.ResourceVo;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<ResourceVo> listData = null;
	ViewHolder holder = null;
	private int curPlayItem = 0;//当前播放视频
	
	public VideoListAdapter(Context c,ArrayList<ResourceVo> listData) { 
		mContent = c;
		this.listData = listData;
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();

	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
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
			convertView = mInflater.inflate(R.layout.video_listitem,
					null);
			holder.listTv = (TextView) convertView.findViewById(R.id.video_listitem_tv);
			holder.serialTv = (TextView) convertView.findViewById(R.id.video_listitem_serial);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // Both branches set the background, both text colours and the selected state, so a
        // recycled row never keeps the look of the row it showed before.
        if(curPlayItem==position)//正在播放
        {
			convertView.setBackgroundDrawable(mContent.getResources().getDrawable(android.R.color.holo_blue_bright));
			holder.serialTv.setTextColor(mContent.getResources().getColor(R.color.white)); 
			holder.listTv.setTextColor(mContent.getResources().getColor(R.color.white));
			holder.listTv.setSelected(true);
        }else{
        	convertView.setBackgroundDrawable(mContent.getResources().getDrawable(R.drawable.video_listitem_selector));
        	holder.serialTv.setTextColor(mContent.getResources().getColor(R.color.blue));
        	holder.listTv.setTextColor(mContent.getResources().getColor(R.color.black));
        	holder.listTv.setSelected(false);
        }
		String aname = listData.get(position).getTitle();
		holder.listTv.setText(aname);
		// The number is one more than the position, so position 0 shows "1、" and position 4 shows
		// "5、".
		holder.serialTv.setText((position+1)+"、");
		return convertView;
	}

    /**
     * The index is not range-checked; a value outside 0 to getCount()-1 simply leaves no row
     * highlighted.
     */
    public void setPlayItem(int index){
    	this.curPlayItem=index;
    	notifyDataSetChanged();
    }
    
    public int getPlayItem(){
    	return this.curPlayItem;
    }
    
	class ViewHolder {
		TextView listTv,serialTv;
	}
}
