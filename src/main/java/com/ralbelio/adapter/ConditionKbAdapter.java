/*
 * Lists search results that are either teachers or classes. The caller can set a search term,
 * which is then highlighted in green in each row's name, second field and department, and each
 * row's field labels switch on its kb flag. Tapping a row packs the row's condition, name and
 * teacher flag, plus the adapter's column and term, into a result intent. It returns that intent
 * with result code 1 and closes the hosting activity, so a tap is the picker's selection step.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.CourseItemBase;

import java.util.ArrayList;

public class ConditionKbAdapter extends BaseAdapter {

	Context mContent = null;
	LayoutInflater mInflater = null;
	ArrayList<CourseItemBase> mAppList = null;
	ViewHolder holder = null;
	private String clounm;
	Activity mActivity;
	/**
	 * Search term; the empty default means no highlighting. setFindStr only stores the value, so
	 * the list has to be refreshed (for example with notifyDataSetChanged) before rows show the
	 * change.
	 */
	private String FindStr = "";
	private boolean isTeacher;
	private String term;
	
	public ConditionKbAdapter(Activity mA,Context c, ArrayList<CourseItemBase> appList,String Clounm,String Term) {
		
		mActivity = mA;
		mContent = c;
		mAppList = appList;
		clounm = Clounm;
		term = Term;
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

	public void setFindStr(String findstr){
		FindStr = findstr;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.kb_detail,
					null);
			holder.rl_kb_detail = (RelativeLayout) convertView.findViewById(R.id.rl_kb_detail);
			holder.personal_name = (TextView) convertView
					.findViewById(R.id.personal_name);
			holder.tv_sexornj = (TextView) convertView.findViewById(R.id.tv_sexornj);
			holder.sexornj = (TextView) convertView
					.findViewById(R.id.sexornj);
			
			holder.tv_depater = (TextView) convertView.findViewById(R.id.tv_depater);
			holder.depater = (TextView) convertView.findViewById(R.id.depater);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String.replace wraps every occurrence of the term in a font tag, and Html.fromHtml
		// renders the result: with term "3", "Class 3A" becomes "Class <font
		// color='green'>3</font>A", so the 3 shows in green.
		if(!FindStr.equals("")){
			holder.personal_name.setText(Html.fromHtml(mAppList.get(position).getTeacherOrCalss_name().replace(FindStr,"<font color='green'>"+FindStr+"</font>")));
			holder.sexornj.setText(Html.fromHtml(mAppList.get(position).getSexOrNj().replace(FindStr,"<font color='green'>"+FindStr+"</font>")));
			holder.depater.setText(Html.fromHtml(mAppList.get(position).getDepater_Name().replace(FindStr,"<font color='green'>"+FindStr+"</font>")));
		}else{
			holder.personal_name.setText(mAppList.get(position).getTeacherOrCalss_name());
			holder.sexornj.setText(mAppList.get(position).getSexOrNj());
			holder.depater.setText(mAppList.get(position).getDepater_Name());
		}
		
		// Only an exact "teacher" flag selects the teacher label pair; any other value gets the
		// other pair. The flag must be non-null because equals is called on it. Both label views
		// are set on every bind, so a recycled row never keeps the previous row's labels.
		isTeacher = mAppList.get(position).getsFlagKb().equals("teacher")? true:false;
		if(isTeacher){
			holder.tv_sexornj.setText("性    别：");
			holder.tv_depater.setText("部    门：");
		}else{
			holder.tv_sexornj.setText("年    级：");
			holder.tv_depater.setText("学    院：");
		}
		
		// A new listener is attached on every bind and captures the current position, so a
		// recycled row never reports its old item.
		holder.rl_kb_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("clounm", clounm);
				// The "Conditions" and "UserId" extras both carry the row's condition value.
				it.putExtra("isTeacher", mAppList.get(position).getsFlagKb().equals("teacher"));
				it.putExtra("Conditions", mAppList.get(position).getCondition());
				it.putExtra("Names", mAppList.get(position).getTeacherOrCalss_name());
				it.putExtra("Term", term);
				it.putExtra("isFind", true);
				it.putExtra("UserId", mAppList.get(position).getCondition());
				mActivity.setResult(1, it);
				mActivity.finish();
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_kb_detail;
		TextView personal_name;
		TextView tv_sexornj;
		TextView sexornj;
		TextView tv_depater;
		TextView depater;
	}
}
