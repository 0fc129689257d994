/*
 * Fills each row of a book-borrowing list from a BooksVo record. It inflates item_bookborrow once
 * per row and caches the row's text views in a ViewHolder stored as the view's tag. getView picks
 * one of two looks from the record's Lx value. A returned record (Lx equal to 还回) labels its date
 * as the return date and grays every field. Any other record labels it as the due date and shows
 * that date and the amount in red. Rows are recycled, so the holder also keeps the layout's own
 * text colours, which lets a row grayed for one record be restored for the next.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.BooksVo;

import java.util.ArrayList;

/**
 * 图书借阅适配器
 */
public class BooksBorrowAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is stored by reference. getCount and getItem read it directly, so the
	 * caller's later changes appear once the list view rebinds.
	 */
	private ArrayList<BooksVo> mAppList;
	/**
	 * Shared slot that each getView call overwrites with the holder of the row being bound, so its
	 * value only matters within that call.
	 */
	private ViewHolder holder = null;
	
	public BooksBorrowAdapter(Activity mActivity, ArrayList<BooksVo> data){
		this.mActivity =mActivity;
		mAppList=data;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView ==null) {
			holder =new ViewHolder();
			
			convertView =mInflater.inflate(R.layout.item_bookborrow,null);
			
			holder.ShuName_tv =(TextView)convertView.findViewById(R.id.borrow_name);
			holder.Dcrq_tv =(TextView)convertView.findViewById(R.id.borrow_jsrq);
			holder.Yhdics_tv =(TextView)convertView.findViewById(R.id.borrow_yh_disc);
			holder.Yhrq_tv =(TextView)convertView.findViewById(R.id.borrow_yhrq);
			holder.Status_tv =(TextView)convertView.findViewById(R.id.borrow_status);
			holder.Yfje_tv =(TextView)convertView.findViewById(R.id.borrow_yfje);
			holder.Dcrqdisc_tv =(TextView)convertView.findViewById(R.id.borrow_js_disc);
			holder.Statusdisc_tv =(TextView)convertView.findViewById(R.id.borrow_disc_status);
			holder.Yfjedisc_tv =(TextView)convertView.findViewById(R.id.borrow_disc_je);
			// Groups the seven views whose colour comes from the layout. The date and amount views
			// are left out because the non-returned branch sets them to red every time.
			holder.plain_tvs =new TextView[]{holder.ShuName_tv, holder.Dcrq_tv, holder.Yhdics_tv,
					holder.Status_tv, holder.Dcrqdisc_tv, holder.Statusdisc_tv, holder.Yfjedisc_tv};
			// Captured right after inflation and before any setTextColor, so these are the
			// layout's original colours. Capturing them after binding could store the gray left by
			// an earlier record.
			holder.plain_colors =new ColorStateList[holder.plain_tvs.length];
			for (int i = 0; i < holder.plain_tvs.length; i++) {
				holder.plain_colors[i] = holder.plain_tvs[i].getTextColors();
			}
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
			
		}
		// The status text is the branch key, and only the exact string 还回 takes the gray path.
		// Example: Lx 还回, ShuName X and Dctm 12 give the title X(12), the return-date label and
		// Yfje followed by 元, all in gray.
		if(mAppList.get(position).getLx().equals("还回")){
			holder.ShuName_tv.setText(mAppList.get(position).getShuName()
					+"("+mAppList.get(position).getDctm()+")");
			holder.Dcrq_tv.setText(mAppList.get(position).getJsrq());
			holder.Yhdics_tv.setText("还书日期：");
			holder.Yhrq_tv.setText(mAppList.get(position).getYhrq());
			holder.Status_tv.setText(mAppList.get(position).getLx());
			holder.Yfje_tv.setText(mAppList.get(position).getYfje()+"元");
			
			// All nine bound views are grayed, labels included, so the whole row looks finished.
			holder.ShuName_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Dcrq_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Yhdics_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Yhrq_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Status_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Yfje_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Dcrqdisc_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Statusdisc_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
			holder.Yfjedisc_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_one));
		}else{
			holder.ShuName_tv.setText(mAppList.get(position).getShuName()
					+"("+mAppList.get(position).getDctm()+")");
			holder.Dcrq_tv.setText(mAppList.get(position).getJsrq());
			holder.Yhdics_tv.setText("到期日期：");
			holder.Yhrq_tv.setText(mAppList.get(position).getYhrq());
			holder.Status_tv.setText(mAppList.get(position).getLx());
			holder.Yfje_tv.setText(mAppList.get(position).getYfje()+"元");
			
			// Restores the layout colours on a recycled row that last showed a returned record.
			// Without this loop its title and labels would stay gray.
			for (int i = 0; i < holder.plain_tvs.length; i++) {
				holder.plain_tvs[i].setTextColor(holder.plain_colors[i]);
			}
			// These two views are outside plain_tvs, so they are set after the loop and always
			// turn red here, replacing any gray left by an earlier record.
			holder.Yhrq_tv.setTextColor(mActivity.getResources().getColor(R.color.red));
			holder.Yfje_tv.setTextColor(mActivity.getResources().getColor(R.color.red));
		}
	
		
		return convertView;
	}
	/**
	 * Per-row cache of the looked-up views, kept as the row's tag so findViewById runs only when a
	 * row is inflated.
	 */
	private class ViewHolder{
		TextView ShuName_tv,ShuName_disc_tv;//书名
		TextView Dctm_tv;
		TextView Dcrq_tv,Dcrqdisc_tv;//借书日期
		TextView Yhrq_tv;//归还日期
		TextView Status_tv,Statusdisc_tv;//借阅状态
		TextView Yfje_tv,Yfjedisc_tv;//应付金额
		TextView Yhdics_tv;//归还日期描述
		TextView[] plain_tvs;
		ColorStateList[] plain_colors;
	}

}
