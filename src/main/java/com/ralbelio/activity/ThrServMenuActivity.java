/*
 * Shows the third-level menu items whose parent type matches the "MenuType" extra as a strip of
 * tab labels above a ViewPager. Tab clicks and page swipes keep the highlighted tab and the shown
 * page in step. Only page 0 starts as a ServiceListFragment; the other pages start as
 * NewsBlankFragment placeholders and are swapped for real lists the first time they are shown,
 * with hasLoadPages recording which ones are loaded. getToData must run before InitView and
 * InitData, since both read gridData. On finish, an "IsRed" extra of "1" clears the red dot in the
 * local database, and the result reports that change.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.fragment.NewsBlankFragment;
import com.ralbelio.fragment.ServiceListFragment;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.MenuItemVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 三级服务菜单
 * 
 */
public class ThrServMenuActivity extends BaseActivity {
	private String titleName;
	private String pid;
	private GloableApplication app;
	private ImageButton back_img;
	private TextView title_tv;

	private HorizontalScrollView mHorizontalScrollView;

	private ArrayList<MenuItemVo> gridData;// 三级菜单
	private LinearLayout menuLayout;
	private View menuItemView;

	private ViewPager mViewPager;
	private List<Integer> hasLoadPages;
	private ArrayList<Fragment> mFragments;
	private ThrNewsPagerAdapter newsPagerAdapter;

	private String IsRed;
	private TitleDataBase titledatebase;	
	private int iShowApp = 0;
	/**
	 * First and last tab indices treated as visible in the strip. getToData resets rightPosition
	 * to 1, which matches labels half the screen wide, so the first window covers tabs 0 and 1.
	 */
	private int leftPosition = 0;
	private int rightPosition = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null keeps the base class from restoring saved fragment state, so the pages are
		// rebuilt from the intent.
		super.onCreate(null);
		setContentView(R.layout.activity_thrservmenu);
		getToData();
		InitView();
		InitData();
	}

	private void getToData() {
		app = (GloableApplication) getApplicationContext();
		titleName = getIntent().getStringExtra("MenuName");
		pid = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		if (IsRed == null) {
			IsRed = "0";
		}
		iShowApp = getIntent().getIntExtra("ShowApp", 0);
		gridData = new ArrayList<MenuItemVo>();
		// "MenuType" must hold an integer string, since Integer.valueOf parses it before
		// filtering.
		gridData = getTrdMenu(Integer.valueOf(pid));
		rightPosition = 1;
	}

	/**
	 * 从原始数据中提取三级菜单
	 * 
	 * @param prntMenuType
	 *            父菜单类型
	 * @return ArrayList 三级菜单
	 */
	private ArrayList<MenuItemVo> getTrdMenu(int prntMenuType) {
		// The cast requires getMenus(3) to return an ArrayList. Matching items keep their returned
		// order, and each item's parent type must also parse as an integer.
		ArrayList<MenuItemVo> trdMenuDatas = (ArrayList<MenuItemVo>) app
				.getMenuMgr().getMenus(3);
		ArrayList<MenuItemVo> trdMenuData = new ArrayList<MenuItemVo>();
		for (MenuItemVo item : trdMenuDatas) {
			if (Integer.valueOf(item.getPrntMenuType()) == prntMenuType) {
				trdMenuData.add(item);
			}
		}
		return trdMenuData;
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(titleName);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.servmenu_scroll);
		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		menuLayout = (LinearLayout) findViewById(R.id.sermenu_layout);

		for (int i = 0; i < gridData.size(); i++) {
			menuItemView = getLayoutInflater().inflate(
					R.layout.fragment_news_menu_item, null);
			TextView menuLabelView = (TextView) menuItemView
					.findViewById(R.id.menu_label);
			menuLabelView.setText(gridData.get(i).getMenuName());
			menuLabelView.setPadding(5, 0, 5, 0);
			// Each label takes half the screen, matching the half-screen scroll step in
			// showMenuIndicator.
			menuLabelView.setWidth(width / 2);
			menuLabelView.setBackgroundResource(R.drawable.menu_text_item_click_back);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 10, 0);
			menuItemView.setLayoutParams(lp);

			menuItemView.setTag(i);
			menuItemView.setOnClickListener(this);
			menuLayout.addView(menuItemView);
		}

		showMenuIndicator(0);
	}

	/**
	 * 设置选中菜单项的背景和文字颜色，必要时滚动菜单栏
	 * 
	 * @param position
	 */
	private void showMenuIndicator(int position) {
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			menuItemView = menuLayout.getChildAt(i);
			ImageView view = (ImageView) menuItemView
					.findViewById(R.id.menu_indicator);
			TextView menuItemLabelView = (TextView) menuItemView
					.findViewById(R.id.menu_label);
			if (i == position) {
				menuItemView.setBackgroundResource(R.drawable.menu_bar_item_click);
				menuItemLabelView.setTextColor(getResources().getColor(
						R.color.blue));
			} else {
				menuItemView.setBackgroundResource(R.color.transparent);
				menuItemLabelView.setTextColor(getResources().getColor(
						R.color.grey));
			}
		}
		// Shifts the visible window by one tab and scrolls half a screen. Example: with window
		// 0..1, selecting tab 2 gives window 1..2 and scrolls width/2 to the right; selecting tab
		// 0 after that gives 0..1 and scrolls back. A jump over several tabs still moves only one
		// step per call.
		if (position > rightPosition) {
			rightPosition++;
			leftPosition++;
			mHorizontalScrollView.smoothScrollBy(width / 2, 0);
		} else if (position < leftPosition) {
			rightPosition--;
			leftPosition--;
			mHorizontalScrollView.smoothScrollBy(-(width / 2), 0);
		}
	}

	/**
	 * 初始化新闻切换列表数据
	 */
	private void InitData() {
		// With no matching items, no tabs and no adapter are created, so nothing reaches loadPage.
		if (gridData.size() > 0) {
			hasLoadPages = new ArrayList<Integer>();
			mFragments = new ArrayList<Fragment>();
			for (int i = 0; i < gridData.size(); i++) {
				if (i == 0) {
					ServiceListFragment newsListFragment = new ServiceListFragment(
							Integer.valueOf(gridData.get(i).getMenuType()),
							gridData.get(i).getMenuName(),iShowApp);
					hasLoadPages.add(0);
					mFragments.add(newsListFragment);
				} else {
					NewsBlankFragment newsBlankFragment = new NewsBlankFragment();
					mFragments.add(newsBlankFragment);
				}
			}

			mViewPager = (ViewPager) findViewById(R.id.servmenu_pager);
			mViewPager.setSaveEnabled(false);
			mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

			newsPagerAdapter = new ThrNewsPagerAdapter(
					getSupportFragmentManager());
			mViewPager.setAdapter(newsPagerAdapter);
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * 未进行过加载的页加载进来
	 * 
	 * @param position
	 */
	private void loadPage(int position) {
		boolean needLoad = true;
		for (Integer i : hasLoadPages) {
			if (position == i) {
				needLoad = false;
			}
		}
		if (needLoad) {
			hasLoadPages.add(position);
			// Removing and re-inserting at the same index keeps mFragments aligned with gridData
			// while the placeholder becomes a ServiceListFragment for that item.
			mFragments.remove(position);
			int itag = Integer.valueOf(String.valueOf(gridData.get(position)
					.getMenuType()));
			ServiceListFragment newsListFragment = new ServiceListFragment(itag,
					gridData.get(position).getMenuName(),iShowApp);
			mFragments.add(position, newsListFragment);
			// Because getItemPosition returns POSITION_NONE, this call makes the pager discard its
			// pages and call getItem again, so the new fragment appears.
			newsPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		default:
			// Any other click comes from a tab, whose tag is its index. setCurrentItem fires
			// onPageSelected when the page changes, which repeats both calls. The repeated
			// loadPage finds the page already recorded and does nothing, while showMenuIndicator
			// may shift the window a further step if the tab is still outside it.
			int menuTag = Integer.valueOf(String.valueOf(v.getTag()));
			showMenuIndicator(menuTag);
			mViewPager.setCurrentItem(menuTag);
			loadPage(menuTag);
			break;
		}
	}

	private class ThrNewsPagerAdapter extends FragmentStatePagerAdapter {

		public ThrNewsPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;

		}
	}

	private class MyPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			showMenuIndicator(position);
			loadPage(position);
		}
	}

	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	private static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * 修改本地数据库中提示红点
	 * 
	 * @param menu_type
	 *            更新的菜单
	 */
	private void OpenSqlUpdate(String menu_type) {
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type,
				getStringToday());
	}

	public void finish() {
		boolean Ischange = false;
		// Only "1" clears the dot for the parent menu type pid and sets isChange.
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(pid);
		} else {
			Ischange = false;
		}
		Intent data = new Intent(ThrServMenuActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		// -1 equals Activity.RESULT_OK; the caller reads "isChange" from this intent.
		setResult(-1, data);
		super.finish();
	}

}
