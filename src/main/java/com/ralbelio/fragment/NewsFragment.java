/*
 * Shows the news tab bar and a pager with one NewsListFragment per visible news submenu, and
 * rebuilds both when that list changes. getNewsMenus builds the list from the server menus held by
 * the application and the user's saved choice in tblTitle. showMenus stores it in menuData and
 * rebuilds the tab row and the pager from it, so tab i and page i refer to the same menu. Tab taps
 * and pager swipes keep each other in step through the tab tags and showMenuIndicator. A login
 * broadcast, RefreshAll and menuDataUpdata trigger rebuilds.
 */
package com.ralbelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuItemVo;

import java.util.ArrayList;

/**
 * 新闻模块：新闻子菜单（Pid 1 的二级菜单）的标签栏，每个子菜单一页 NewsListFragment。
 * 显示哪些子菜单及其顺序保存在 tblTitle（AddSecondMenu 修改）。
 */
public class NewsFragment extends Fragment implements View.OnClickListener {
	private static final int NEWS_RQ_CODE = 3;
	/**
	 * Parent menu type of the news submenus, and also the Pid under which the user's choice is
	 * stored in tblTitle.
	 */
	private final int PID = 1;

	private View rootView;
	private GloableApplication app;
	private HorizontalScrollView menuScroll;
	private LinearLayout menuLayout;
	private ImageView addMenuImg;
	private ViewPager mViewPager;
	private int width;

	private ArrayList<MenuItemVo> menuData = new ArrayList<MenuItemVo>();
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_news, container, false);
		app = (GloableApplication) getActivity().getApplicationContext();
		width = getResources().getDisplayMetrics().widthPixels;

		menuScroll = (HorizontalScrollView) rootView.findViewById(R.id.menu_scroll);
		menuLayout = (LinearLayout) rootView.findViewById(R.id.menu_layout);
		addMenuImg = (ImageView) rootView.findViewById(R.id.add_menus);
		addMenuImg.setOnClickListener(this);
		mViewPager = (ViewPager) rootView.findViewById(R.id.news_pager);
		// A swipe moves the tab highlight, and the tab bar's scroll position, to the new page.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showMenuIndicator(position);
			}
		});

		registerBoradcastReceiver();
		showMenus(getNewsMenus());
		return rootView;
	}

	/**
	 * 用户定制的新闻子菜单，按 tblTitle 中的顺序；服务器已没有的菜单不显示。
	 * 用户还没有（或已全部失效）时，把服务器的全部新闻子菜单写入 tblTitle。
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<MenuItemVo> getNewsMenus() {
		ArrayList<MenuItemVo> showData = new ArrayList<MenuItemVo>();
		if (app.getMenuMgr() == null) {
			return showData;
		}
		ArrayList<MenuItemVo> allListData = (ArrayList<MenuItemVo>) app.getMenuMgr().getMenus(2);
		ArrayList<MenuItemVo> listData = new ArrayList<MenuItemVo>();
		for (MenuItemVo item : allListData) {
			// Keeps level-2 menus whose parent type parses to 1 and that are marked for app
			// display; a parent type that is not a number throws NumberFormatException here.
			if (Integer.valueOf(item.getPrntMenuType()) == PID && "1".equals(item.getIsAppShow())) {
				listData.add(item);
			}
		}
		if (listData.size() == 0) {
			return showData;
		}

		String userId = app.getUser_2().getId();
		TitleDataBase titledatebase = new TitleDataBase();
		ArrayList<MenuItemVo> gridData = new ArrayList<MenuItemVo>();
		titledatebase.getTitleData(gridData, userId, String.valueOf(PID));
		// The result follows the tblTitle order and drops saved entries the server no longer
		// lists; for example, server [A, B, C] and saved [C, X, A] give [C, A].
		for (MenuItemVo gridItem : gridData) {
			for (MenuItemVo item : listData) {
				if (item.getMenuType().equals(gridItem.getMenuType())) {
					showData.add(item);
					break;
				}
			}
		}
		// When nothing saved matches, the user's saved rows for this Pid are replaced by all
		// current server submenus, marked unread, and those become the tabs.
		if (showData.size() == 0) {
			titledatebase.DeleteMenu(userId, String.valueOf(PID));
			for (MenuItemVo item : listData) {
				item.setCode(userId);
				item.setIsRead("0");
				titledatebase.insertTitleData(item);
			}
			showData.addAll(listData);
		}
		return showData;
	}

	private void showMenus(ArrayList<MenuItemVo> data) {
		menuData = data;
		initMenuView();
		initPager();
	}

	private void initMenuView() {
		menuLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < menuData.size(); i++) {
			View menuItemView = inflater.inflate(R.layout.fragment_news_menu_item, null);
			TextView menuLabelView = (TextView) menuItemView.findViewById(R.id.menu_label);
			menuLabelView.setText(menuData.get(i).getMenuName());
			menuLabelView.setPadding(5, 0, 5, 0);
			// 一屏显示4个标签
			menuLabelView.setWidth(width / 4);
			// onClick passes this index tag to setCurrentItem.
			menuItemView.setTag(i);
			menuItemView.setOnClickListener(this);
			menuLayout.addView(menuItemView);
		}
		// initPager puts the pager on page 0, so the first tab is highlighted to match.
		showMenuIndicator(0);
	}

	private void initPager() {
		mFragments = new ArrayList<Fragment>();
		for (MenuItemVo item : menuData) {
			mFragments.add(new NewsListFragment(Integer.valueOf(item.getMenuType())));
		}
		// With no menus the pager still gets one blank page, while the tab row stays empty.
		if (mFragments.size() == 0) {
			mFragments.add(new NewsBlankFragment());
		}
		// A new adapter replaces all pages each time, and the pager goes back to its first page.
		mViewPager.setAdapter(new NewsPagerAdapter(getActivity().getSupportFragmentManager(), mFragments));
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 选中标签的背景和文字颜色，并把它滚动到可见处
	 */
	private void showMenuIndicator(int position) {
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			View menuItemView = menuLayout.getChildAt(i);
			TextView menuItemLabelView = (TextView) menuItemView.findViewById(R.id.menu_label);
			if (i == position) {
				menuItemView.setBackgroundResource(R.drawable.menu_bar_item_click);
				menuItemLabelView.setTextColor(getResources().getColor(R.color.blue));
				// Scrolls so the selected tab sits in the middle of the bar: a tab at left 810
				// with width 270 in a 1000 px bar scrolls to 810 - (1000 - 270) / 2 = 445.
				menuScroll.smoothScrollTo(menuItemView.getLeft() - (menuScroll.getWidth() - menuItemView.getWidth()) / 2, 0);
			} else {
				menuItemView.setBackgroundResource(R.color.transparent);
				menuItemLabelView.setTextColor(getResources().getColor(R.color.grey));
			}
		}
	}

	/**
	 * The lists count as the same only when they have equal length and the same menu type at each
	 * index, so order matters.
	 */
	private boolean isSameMenus(ArrayList<MenuItemVo> data) {
		if (data.size() != menuData.size()) {
			return false;
		}
		for (int i = 0; i < data.size(); i++) {
			if (!data.get(i).getMenuType().equals(menuData.get(i).getMenuType())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 定制的子菜单改变后（AddSecondMenu 返回）重建标签栏和分页
	 */
	public void RefreshAll() {
		if (rootView != null) {
			showMenus(getNewsMenus());
		}
	}

	/**
	 * 菜单从服务器更新后：子菜单有变化时重建，否则只刷新各页的新闻源（三级菜单）
	 */
	public void menuDataUpdata() {
		if (rootView == null) {
			return;
		}
		ArrayList<MenuItemVo> data = getNewsMenus();
		// If the submenus are unchanged, the existing pages are kept and each one only reloads its
		// third-level menus; any change rebuilds both tabs and pages.
		if (isSameMenus(data)) {
			for (Fragment fragment : mFragments) {
				if (fragment instanceof NewsListFragment) {
					((NewsListFragment) fragment).updataTrdMenu();
				}
			}
		} else {
			showMenus(data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_menus) {
			// MainActivity.onActivityResult 以请求码3刷新新闻
			Intent it = new Intent(getActivity(), AddSecondMenu.class);
			// Started from the activity, so the result reaches the activity's onActivityResult
			// rather than this fragment's.
			getActivity().startActivityForResult(it, NEWS_RQ_CODE);
		} else {
			mViewPager.setCurrentItem((Integer) v.getTag());
		}
	}

	private class NewsPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragments;

		public NewsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 登录用户改变后按该用户的定制重建
			if (intent.getAction().equals("refresh_news_by_login")) {
				menuDataUpdata();
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_news_by_login");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// rootView is set only in onCreateView, where the receiver is registered, so a fragment
		// whose view was never created has nothing to unregister.
		if (rootView != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
}
