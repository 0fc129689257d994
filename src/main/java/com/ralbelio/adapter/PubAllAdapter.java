/*
 * Binds LdTellVo entries to personal_telllist_item rows that show a company, name, job and two
 * labelled phone numbers, with the row's checkbox hidden. Every getView call inflates a new row
 * and fills a fresh ViewHolder, so convertView is not reused and no state carries over from other
 * rows. FindStr, empty by default, switches between plain text and Html.fromHtml text in which
 * each literal match of the search string is wrapped in a green font tag. setFindStr changes the
 * search string for rows drawn after the call.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.LdTellVo;

import java.util.ArrayList;

/**
 * 
 * @Description: PubAllActivity界面的适配类
 */
public class PubAllAdapter extends BaseAdapter
{
	private Activity mActivity;
	private Context mContent;
	private ArrayList<LdTellVo> mAppList;
	LayoutInflater mInflater = null;
	/**
	 * Holder of the row built most recently; getView overwrites it on each call.
	 */
	ViewHolder holder = null;
	private String FindStr;

	/** 结构方法 */
	public PubAllAdapter(Activity mActivity, Context c,
			ArrayList<LdTellVo> appList)
	{
		this.mActivity = mActivity;
		this.mContent = c;
		this.mAppList = appList;
		// Starts empty, so getView shows plain text until setFindStr is called; setFindStr must
		// not be given null, since getView calls equals on it.
		FindStr = "";
		mInflater = (LayoutInflater) mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 获得大小 */
	public int getCount()
	{
		return mAppList.size();
	}

	/** 获得DataSource */
	public Object getItem(int postion)
	{
		return mAppList.get(postion);
	}

	/** 获得ID */
	public long getItemId(int postion)
	{
		// The id is the position itself.
		return postion;
	}

	/** FindStr设置 */
	public void setFindStr(String findstr)
	{
		FindStr = findstr;
	}

	/** 重写 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		holder = new ViewHolder();
		// A new row is inflated on each call and convertView is ignored, so every field below
		// starts from the layout's defaults instead of a previous row's values.
		View view = mInflater.inflate(R.layout.personal_telllist_item, null);
		// 获得相应控件
		holder.Company_tv = (TextView) view.findViewById(R.id.per_item_company);
		holder.Name_tv = (TextView) view.findViewById(R.id.per_item_name);
		holder.Phone1_title_tv = (TextView) view
				.findViewById(R.id.per_phone1_item_title);
		holder.Phone2_title_tv = (TextView) view
				.findViewById(R.id.per_phone2_item_title);
		holder.Phone1_content_tv = (TextView) view
				.findViewById(R.id.per_item_phone1);
		holder.Phone2_content_tv = (TextView) view
				.findViewById(R.id.per_item_phone2);
		holder.Job_tv = (TextView) view.findViewById(R.id.per_item_zw);
		holder.chk_box = (CheckBox) view.findViewById(R.id.per_item_ck);
		view.setTag(holder);
		// 隐藏
		holder.chk_box.setVisibility(View.GONE);

		// Empty FindStr: fill every field with plain text.
		if (FindStr.equals(""))
		{
			// 填充所有数据
			// 判断公司是否为“”若是则隐藏
			if (mAppList.get(position).getCompany().equals(""))
			{
				// An empty company is set to GONE, which takes it out of the layout instead of
				// leaving a blank line.
				holder.Company_tv.setVisibility(View.GONE);
			}
			else
			{
				holder.Company_tv.setVisibility(View.VISIBLE);
				holder.Company_tv.setText(mAppList.get(position).getCompany());
			}

			holder.Name_tv.setText(mAppList.get(position).getvName());
			holder.Phone1_title_tv.setText("办公电话：");
			holder.Phone1_content_tv.setText(mAppList.get(position).getTelQ());
			holder.Phone2_title_tv.setText("手机号码：");
			holder.Phone2_content_tv
					.setText(mAppList.get(position).getPhoneQ());
			// Job text is set only when present and is wrapped in parentheses, so the job Manager
			// shows as " (Manager)"; otherwise the layout's own text stays.
			if (!mAppList.get(position).getJob().equals(""))
			{
				holder.Job_tv.setText(" (" + mAppList.get(position).getJob()
						+ ")");
			}
		}
		else
		{
			// Search mode fills the same fields through replace and Html.fromHtml; with FindStr
			// 138, the office number 1380138 shows as [138]0[138] with both matches green, since
			// replace handles every occurrence.
			if (mAppList.get(position).getCompany().equals(""))
			{
				holder.Company_tv.setVisibility(View.GONE);
			}
			else
			{
				holder.Company_tv.setVisibility(View.VISIBLE);
				holder.Company_tv.setText(Html.fromHtml(mAppList
						.get(position)
						.getCompany()
						.replace(FindStr,
								"<font color='green'>" + FindStr + "</font>")));
			}

			holder.Name_tv.setText(Html.fromHtml(mAppList
					.get(position)
					.getvName()
					.replace(FindStr,
							"<font color='green'>" + FindStr + "</font>")));
			// Labels are fixed text and are never highlighted.
			holder.Phone1_title_tv.setText("办公电话：");
			holder.Phone1_content_tv
					.setText(Html.fromHtml(mAppList
							.get(position)
							.getTelQ()
							.replace(
									FindStr,
									"<font color='green'>" + FindStr
											+ "</font>")));
			holder.Phone2_title_tv.setText("手机号码：");
			holder.Phone2_content_tv
					.setText(Html.fromHtml(mAppList
							.get(position)
							.getPhoneQ()
							.replace(
									FindStr,
									"<font color='green'>" + FindStr
											+ "</font>")));
			if (!mAppList.get(position).getJob().equals(""))
			{
				// The parentheses are added after replace, so only the job text itself can be
				// highlighted.
				holder.Job_tv.setText(Html.fromHtml(" ("
						+ mAppList
								.get(position)
								.getJob()
								.replace(FindStr,
										"<font color='green'>" + FindStr
												+ "</font>") + ")"));
			}
		}

		return view;
	}

	/**
	 * Views of one row, filled once per getView call.
	 */
	class ViewHolder
	{
		/** 头像 */
		ImageView pepole_img;
		/** 公司名称 */
		TextView Company_tv;
		/** 姓名 */
		TextView Name_tv;
		/** 第一条电话信息的标题 */
		TextView Phone1_title_tv;
		/** 第一条电话信息的内容 */
		TextView Phone1_content_tv;
		/** 第二条电话信息的标题 */
		TextView Phone2_title_tv;
		/** 第二条电话信息的内容 */
		TextView Phone2_content_tv;
		/** 职务 */
		TextView Job_tv;
		/** 复选框 */
		CheckBox chk_box;
	}
}
