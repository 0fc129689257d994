/*
 * Shows one row per MenuClassVo category: its name above a MoviesGridView filled by a fresh
 * StudyGridAdapter of that category's menu items. Tapping a grid item with no menu type opens
 * MenuMoreActivity with the extra category list. Any other item goes to ServiceShelfActivity. That
 * method first requires login for items flagged with IsLogin "1", then checks access through
 * PubFunction over the level-2 menus. It then chooses the target activity from the item's ShowApp
 * code, adds common extras and starts the activity for a result. changeData replaces both category
 * lists in place and refreshes the most recently created grid adapter.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvitra.baidumap.MapActivity;
import com.ralbelio.R;
import com.ralbelio.activity.BianMinActivity;
import com.ralbelio.activity.BooksBorrowActivity;
import com.ralbelio.activity.BooksFindActivity;
import com.ralbelio.activity.CalendarActivity;
import com.ralbelio.activity.CampusSceneryActivity;
import com.ralbelio.activity.CardActivity;
import com.ralbelio.activity.ClassRoomActivity;
import com.ralbelio.activity.FormsGreenActivity;
import com.ralbelio.activity.JinPinCourseActivity;
import com.ralbelio.activity.LeaderTellActiviy;
import com.ralbelio.activity.LoginActivity;
import com.ralbelio.activity.MenuMoreActivity;
import com.ralbelio.activity.MoviesActivity;
import com.ralbelio.activity.MyTelephoneActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.activity.PhoneActivity;
import com.ralbelio.activity.PubListActivity;
import com.ralbelio.activity.PubWebviewActivity;
import com.ralbelio.activity.RepairActivity;
import com.ralbelio.activity.ScheduleFindActivity;
import com.ralbelio.activity.ScoreFindActivity;
import com.ralbelio.activity.ShowAppThrActivity;
import com.ralbelio.activity.SuggestListActivity;
import com.ralbelio.activity.TelephoneActivity;
import com.ralbelio.activity.ThrServMenuActivity;
import com.ralbelio.activity.TimeTableActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.PubFunction;
import com.ralbelio.vo.MenuClassVo;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.ShowAppVo;
import com.ralbelio.widget.MoviesGridView;

import java.util.ArrayList;

public class ServiceNewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mActivity;
	private ArrayList<MenuClassVo> mAppList;
	/**
	 * Reassigned on every getView call before use; it holds no state between calls.
	 */
	private ViewHolder holder = null;
	/**
	 * Request code used when the tapped item's parent menu type is 2. Service_RQ_CODE is used for
	 * every other launch, including NoticeActivity.
	 */
	private static final int STUDY_RQ_CODE = 1;
	private static final int Service_RQ_CODE = 2;
	private GloableApplication app;
	/**
	 * Overwritten on each getView, so it only ever refers to the grid adapter of the last row
	 * bound.
	 */
	private StudyGridAdapter gridAdapter;
	/**
	 * Sent whole as the "MENU" extra when a grid item with a null menu type is tapped.
	 */
	private ArrayList<MenuClassVo> OtherMenuData;
	/**
	 * Replaced in ServiceShelfActivity by the third-level children of the tapped item; only its
	 * size is read, in case 0.
	 */
	private ArrayList<MenuItemVo> thrgridData;

	/**
	 * Both lists are kept by reference, so changeData's clear and addAll also change the caller's
	 * lists. Passing those same list objects back into changeData would empty them.
	 */
	public ServiceNewAdapter(Activity mA, ArrayList<MenuClassVo> data,
			ArrayList<MenuClassVo> otherData) {
		mActivity = mA;
		mAppList = data;
		OtherMenuData = otherData;
		app = (GloableApplication) mActivity.getApplication();
		thrgridData = new ArrayList<MenuItemVo>();
		mInflater = (LayoutInflater) mActivity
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.servicenew_item, null);
			holder.menuType_tv = (TextView) convertView
					.findViewById(R.id.menutype_tv);
			holder.menu_grid = (MoviesGridView) convertView
					.findViewById(R.id.menu_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.menuType_tv.setText(mAppList.get(position).getName());
		// A new grid adapter is built on every bind, and the click listener captures this row's
		// position.
		gridAdapter = new StudyGridAdapter(mActivity, mAppList.get(position)
				.getMenuList());
		gridAdapter.setItemClickListener(new StudyGridAdapter.ItemClickListener() {
			@Override
			public void onClick(View v) {
				// The grid adapter sets each cell's tag as a String holding the index into this
				// category's menu list. A tag that is not a number makes Integer.valueOf throw.
				int index = Integer.valueOf((String) v.getTag());
				// A null menu type marks an item that leads to the full category list instead of a
				// feature screen.
				if (mAppList.get(position).getMenuList().get(index)
						.getMenuType() == null) {
					Intent intent = new Intent(mActivity,
							MenuMoreActivity.class);
					intent.putExtra("MENU", OtherMenuData);
					intent.putExtra("MenuID", mAppList.get(position).getID());
					mActivity.startActivity(intent);
				} else {
					ServiceShelfActivity(mAppList.get(position).getMenuList()
							.get(index));
				}
			}
		});
		holder.menu_grid.setAdapter(gridAdapter);
		return convertView;
	}

	/**
	 * Applies the same login check as ServiceShelfActivity, then always opens NewsShelfActivity
	 * with request code 2, without the permission check or ShowApp routing.
	 */
	public void NoticeActivity(MenuItemVo menu) {
		// An empty user id is treated as not logged in. The id must not be null, or equals throws.
		if (app.getUser_2().getId().equals("")) {
			if (menu.getIsLogin().equals("1")) {
				Toast.makeText(mActivity, "请您先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
				return;
			}
		}
		Intent it = new Intent(mActivity, NewsShelfActivity.class);
		it.putExtra("MenuName", menu.getMenuName());
		it.putExtra("MenuType", menu.getMenuType());
		it.putExtra("IsRed", menu.getIsRead());
		mActivity.startActivityForResult(it, Service_RQ_CODE);
	}

	public void ServiceShelfActivity(MenuItemVo menu) {
		if (app.getUser_2().getId().equals("")) {
			if (menu.getIsLogin().equals("1")) {
				Toast.makeText(mActivity, "请您先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
				return;
			}
		}
		ArrayList<MenuItemVo> tempList = new ArrayList<MenuItemVo>();
		// Level-2 menus are the list PubFunction searches for the tapped item's menu type to get
		// its power, ShowApp code and URL.
		tempList = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(2);
		PubFunction pubfunction = new PubFunction(tempList,
				menu.getMenuType());
		ShowAppVo showappvo = pubfunction.getShowPower();
		// Power 1 allows opening the item; any other value only shows the no-permission toast.
		if (showappvo.getPower() == 1) {
			// The menu type must be numeric. Children are loaded before the switch, although only
			// case 0 reads them.
			thrgridData = getTrdMenu(Integer.valueOf(menu.getMenuType()));
			Intent it = new Intent();
			// The ShowApp extra is an int in cases 0, 27 and 29 but a String in cases 1, 2 and 4,
			// so a receiving activity must read it with the type its case uses.
			switch (showappvo.getShowApp()) {
			case 0:
				// 有三级菜单时进入三级菜单界面
				if (thrgridData.size() > 0) {
					// With no third-level children, this case falls back to NewsShelfActivity, and
					// no ShowApp extra is added.
					it.setClass(mActivity, ThrServMenuActivity.class);
					it.putExtra("ShowApp", showappvo.getShowApp());
				} else
					it.setClass(mActivity, NewsShelfActivity.class);
				break;
			case 1:
				it.setClass(mActivity, FormsGreenActivity.class);
				it.putExtra("ShowApp", "1");
				break;
			case 2:
				it.setClass(mActivity, FormsGreenActivity.class);
				it.putExtra("ShowApp", "2");
				break;
			case 3:
				it.setClass(mActivity, ShowAppThrActivity.class);
				break;
			case 4:
				it.setClass(mActivity, FormsGreenActivity.class);
				it.putExtra("ShowApp", "4");
				break;
			case 5:
				it.setClass(mActivity, SuggestListActivity.class);
				// The common MenuType put after the switch replaces this empty value under the
				// same key.
				it.putExtra("titlename", "我的投诉");
				it.putExtra("MenuType", "");
				break;
			case 6:
				it.setClass(mActivity, PubListActivity.class);
				it.putExtra("MsgType", "Mail");
				break;
			case 7:
				it.setClass(mActivity, PubListActivity.class);
				it.putExtra("MsgType", "Meet");
				break;
			case 8:
				it.setClass(mActivity, MyTelephoneActivity.class);
				break;
			case 9:
				it.setClass(mActivity, ClassRoomActivity.class);
				break;
			case 10:
				it.setClass(mActivity, CalendarActivity.class);
				break;
			case 11:
				it.setClass(mActivity, TelephoneActivity.class);
				break;
			case 12:
				it.setClass(mActivity, PhoneActivity.class);
				break;
			case 13:
				it.setClass(mActivity, LeaderTellActiviy.class);
				it.putExtra("ID", "");
				it.putExtra("Conditon", "");
				break;
			case 14:
				it.setClass(mActivity, CampusSceneryActivity.class);
				break;
			case 15:
				it.setClass(mActivity, MoviesActivity.class);
				break;
			case 16:
				it.setClass(mActivity, MapActivity.class);
				break;
			case 17:
				it.setClass(mActivity, RepairActivity.class);
				break;
			case 18:
				it.setClass(mActivity, ScheduleFindActivity.class);
				// The schedule lookup is given the current user's teacher flag, name and id, with
				// empty conditions.
				it.putExtra("isTeacher", app.getUser_2()
						.isTeacherType());
				it.putExtra("Conditions", "");
				it.putExtra("Names", app.getUser_2().getUserName());
				it.putExtra("UserId", app.getUser_2().getId());
				break;
			case 19:
				it.setClass(mActivity, TimeTableActivity.class);
				break;
			case 20:
				it.setClass(mActivity, JinPinCourseActivity.class);
				break;
			case 21:
				it.setClass(mActivity, BianMinActivity.class);
				break;
			case 22:
				it.setClass(mActivity, CardActivity.class);
				break;
			case 23:
				it.setClass(mActivity, PubListActivity.class);
				it.putExtra("MsgType", "Notice");
				break;
			case 24:
				it.setClass(mActivity, PubListActivity.class);
				it.putExtra("MsgType", "News");
				break;
			case 25:
				it.setClass(mActivity, BooksBorrowActivity.class);
				break;
			case 26:
				it.setClass(mActivity, BooksFindActivity.class);
				break;
			case 27:
				it.setClass(mActivity, ThrServMenuActivity.class);
				it.putExtra("ShowApp", showappvo.getShowApp());
				break;
			case 28:
				it.setClass(mActivity, ScoreFindActivity.class);
				// The URL comes from the permission record, not from the menu item.
				it.putExtra("URL", showappvo.getUrlPath());
				it.putExtra("Nid", "");
				it.putExtra("MenuId", "");
				it.putExtra("UserId", app.getUser_2().getId());
				break;
			case 29:
				it.setClass(mActivity, NewsShelfActivity.class);
				it.putExtra("ShowApp", showappvo.getShowApp());
				break;
			case 30:
				it.setClass(mActivity, PubWebviewActivity.class);
				it.putExtra("URL", showappvo.getUrlPath());
				break;
			default:
				// Any code outside 0 to 30 opens NewsShelfActivity.
				it.setClass(mActivity, NewsShelfActivity.class);
				break;
			}
			// These three extras are added for every case, overwriting any same-key value set in
			// the switch.
			it.putExtra("MenuName", menu.getMenuName());
			it.putExtra("MenuType", menu.getMenuType());
			it.putExtra("IsRed", menu.getIsRead());
			// The parent menu type must parse as an integer. A value of 2 selects STUDY_RQ_CODE
			// (1); anything else selects Service_RQ_CODE (2).
			if (Integer.valueOf(menu.getPrntMenuType()) == 2)
				mActivity.startActivityForResult(it, STUDY_RQ_CODE);
			else
				mActivity.startActivityForResult(it, Service_RQ_CODE);
		} else {
			Toast.makeText(mActivity, "您无权限访问该功能!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the level-3 menus whose parent menu type equals the given number. For example, with
	 * parent 12 and level-3 items whose parents are 12, 7 and 12, the result holds the two items
	 * under 12 in their original order. An empty result means no third-level screen.
	 */
	private ArrayList<MenuItemVo> getTrdMenu(int prntMenuType) {
		ArrayList<MenuItemVo> trdMenuDatas = new ArrayList<MenuItemVo>();
		ArrayList<MenuItemVo> trdMenuData = new ArrayList<MenuItemVo>();
		trdMenuDatas = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(3);
		for (MenuItemVo item : trdMenuDatas) {
			if (Integer.valueOf(item.getPrntMenuType()) == prntMenuType)
				trdMenuData.add(item);
		}
		return trdMenuData;
	}

	/**
	 * Only the last grid adapter created by getView is notified; this adapter is not notified
	 * here.
	 */
	public void changeData(ArrayList<MenuClassVo> gridData,
			ArrayList<MenuClassVo> otherdata) {
		mAppList.clear();
		mAppList.addAll(gridData);
		OtherMenuData.clear();
		OtherMenuData.addAll(otherdata);
		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView menuType_tv;
		MoviesGridView menu_grid;
	}
}
