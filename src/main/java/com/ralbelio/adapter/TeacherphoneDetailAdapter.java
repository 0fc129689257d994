/*
 * Lists contact entries from TelephoneVo, each with a name, two numbers and labels whose wording
 * depends on the contact type. Tapping a row's image opens TeacherAddTellActivity. When setFindStr
 * has set a search string, getView wraps each occurrence of it in the name and both numbers in
 * green font markup and renders them with Html.fromHtml. With an empty search string, the plain
 * values are shown. A new search string takes effect the next time rows are bound.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.activity.TeacherAddTellActivity;
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;

public class TeacherphoneDetailAdapter extends BaseAdapter {
    Context mContent = null;
    LayoutInflater mInflater = null;
    ArrayList<TelephoneVo> mAppList = null;
    ViewHolder holder = null;
    private String telephonenumber = "";
    private String stelltype = "";
    /**
     * Search text to highlight, where empty means no highlighting; it must not be null, since
     * getView calls equals on it.
     */
    private String FindStr = "";
    Activity mActivity;

    public TeacherphoneDetailAdapter(Activity mActivity, Context c,
                                     ArrayList<TelephoneVo> appList) {
        this.mActivity = mActivity;
        this.mContent = c;
        this.mAppList = appList;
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

    public void setFindStr(String findstr) {
        this.FindStr = findstr;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 配置视图模型
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.depater_phone_listitem,
                    null);
            holder.teacher_name = (TextView) convertView
                    .findViewById(R.id.depater_phone_listitem_office);
            holder.telltext = (TextView) convertView
                    .findViewById(R.id.depater_phone_listitem_phone1);
            holder.teachertell_type = (TextView) convertView
                    .findViewById(R.id.depater_phone_listitem_tv1);
            holder.telltext2 = (TextView) convertView
                    .findViewById(R.id.depater_phone_listitem_phone2);
            holder.teachertell_type2 = (TextView) convertView
                    .findViewById(R.id.depater_phone_listitem_tv2);
            holder.pepoleimg = (ImageView) convertView
                    .findViewById(R.id.depater_phone_listitem_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty search string binds the plain texts without HTML parsing.
        if (FindStr.equals("")) {
            holder.teacher_name.setText(mAppList.get(position).getOfficesName());
            holder.telltext.setText(mAppList.get(position).getTelephoneOne());
            holder.telltext2.setText(mAppList.get(position).getTelephoneTwo());
        } else {
            // String.replace marks every occurrence with an exact, case-sensitive match; for name
            // "Room 302" and search "30", the name renders as "Room " plus a green "30" plus "2".
            holder.teacher_name.setText(Html.fromHtml(mAppList.get(position)
                    .getOfficesName()
                    .replace(FindStr, "<font color='green'>" + FindStr + "</font>")));
            holder.telltext.setText(Html.fromHtml(mAppList.get(position).getTelephoneOne()
                    .replace(FindStr, "<font color='green'>" + FindStr + "</font>")));
            holder.telltext2.setText(Html.fromHtml(mAppList.get(position).getTelephoneTwo()
                    .replace(FindStr, "<font color='green'>" + FindStr + "</font>")));
        }
        // The type must be non-null. A type of exactly "手机号" (mobile number) selects the mobile
        // number and short number labels; any other value, including an empty one, gets the home
        // and office phone labels.
        stelltype = mAppList.get(position).getTeacherTellType();
        if (stelltype.equals("手机号")) {
            holder.teachertell_type.setText("手机号码：");
            holder.teachertell_type2.setText("手机短号：");
        } else {
            holder.teachertell_type.setText("住宅电话：");
            holder.teachertell_type2.setText("办公电话：");
        }
        // The listener captures position, so the opened screen receives the fields of the item
        // this row was last bound to.
        holder.pepoleimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContent.getApplicationContext(),
                        TeacherAddTellActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pepole_name", mAppList.get(position).getOfficesName());
                bundle.putString("pepole_tell", mAppList.get(position).getTelephoneOne());
                bundle.putString("pepole_tell2", mAppList.get(position).getTelephoneTwo());
                // The extras carry the entry's name, both numbers, its type and its id, plus an
                // empty operation type.
                bundle.putString("pepole_telltype", mAppList.get(position).getTeacherTellType());
                bundle.putString("pepole_id", mAppList.get(position).getTeacherId());
                bundle.putString("pepole_optype", "");
                intent.putExtras(bundle);
                // The activity is started from the context passed to the constructor, not from
                // mActivity.
                mContent.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Both type labels are rewritten on every bind, so recycled rows never keep the previous
     * contact's wording.
     */
    class ViewHolder {
        TextView teacher_name;
        TextView telltext;// 电话
        TextView teachertell_type;// 电话类型
        TextView telltext2;// 电话
        TextView teachertell_type2;// 电话类型
        ImageView pepoleimg;
    }
}
