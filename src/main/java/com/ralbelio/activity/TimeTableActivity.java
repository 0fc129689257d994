/*
 * Shows two timetable tabs, summer and winter, above a ViewPager whose pages are
 * SummerTimeWorkFragment instances built with the tab index. The opening tab is picked from the
 * current month. Tab clicks and page swipes both go through showMenuIndicator and then loadPage.
 * On finish, a red-dot flag of "1" clears the dot and stamps the refresh time for the menu type in
 * the local database, and the result reports that change along with the menu type.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.fragment.SummerTimeWorkFragment;
import com.ralbelio.global.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 作息时间类
 */
public class TimeTableActivity extends BaseActivity {
	private ImageButton timetable_back;
	/**
	 * Tab titles in page order, index 0 summer and index 1 winter; the number of tabs and pages
	 * follows this array's length.
	 */
	private String[] titlename = new String[] { "夏季作息时间", "冬季作息时间" };
	private View weeksItemView;
	private LinearLayout weeksLayout;

	private ViewPager vp;
	private List<Fragment> fragments;
	private List<Integer> hasLoadPages;
	private TimeWorkPagerAdapter adapter;

	private HorizontalScrollView mHorizontalScrollView;

	private TitleDataBase titledatebase;

	private String IsRed;
	private String menuType;
	private String menuName;
	private int leftPosition = 0;
	/**
	 * Tabs treated as visible in the strip. showMenuIndicator shifts this window by one and
	 * scrolls a quarter screen when the selection leaves it.
	 */
	private int rightPosition = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		setContentView(R.layout.activity_timetable);

		menuName = super.getIntent().getStringExtra("MenuName");
		menuType = super.getIntent().getStringExtra("MenuType");
		IsRed = super.getIntent().getStringExtra("IsRed");
		if (IsRed == null) {
			IsRed = "0";
		}

		InitView();
	}

	/**
	 * 初始化各控件信息
	 */
	public void InitView() {
		// 返回
		timetable_back = (ImageButton) super.findViewById(R.id.timetable_back);
		timetable_back.setOnClickListener(this);
		// 夏冬季作息选项卡
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.timework_scroll);
		weeksLayout = (LinearLayout) findViewById(R.id.timework_layout);
		for (int i = 0; i < titlename.length; i++) {
			weeksItemView = getLayoutInflater().inflate(
					R.layout.fragment_news_menu_item, null);
			TextView menuLabelView = (TextView) weeksItemView
					.findViewById(R.id.menu_label);
			menuLabelView.setText(titlename[i]);
			menuLabelView.setWidth(width / 2);
			weeksItemView.setTag(i);
			weeksItemView.setOnClickListener(this);
			weeksLayout.addView(weeksItemView);
		}
		// The tabs are highlighted before the pager exists, since showMenuIndicator touches only
		// the tab views.
		showMenuIndicator(getIndex());

		hasLoadPages = new ArrayList<Integer>();
		fragments = new ArrayList<Fragment>();

		// Both pages use the same fragment type, told apart by the index. Only page 0 is recorded
		// as loaded here.
		for (int i = 0; i < titlename.length; i++) {
			if (i == 0) {
				SummerTimeWorkFragment summerFragment = new SummerTimeWorkFragment(
						i);
				fragments.add(summerFragment);
				hasLoadPages.add(0);
			} else {
				SummerTimeWorkFragment summerFragment = new SummerTimeWorkFragment(
						i);
				fragments.add(summerFragment);
			}
		}
		vp = (ViewPager) findViewById(R.id.timework_pager);
		// Together with the null passed to super.onCreate, disabling state saving keeps the pager
		// from restoring old pages over the newly built list.
		vp.setSaveEnabled(false);
		vp.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		adapter = new TimeWorkPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		vp.setCurrentItem(getIndex());
	}

	/**
	 * 未进行过加载的作息页面加载进来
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
		// A page not yet recorded is replaced by a fresh fragment for the same index.
		// POSITION_NONE in the adapter makes notifyDataSetChanged rebuild the pages, so the pager
		// shows the new one.
		if (needLoad) {
			fragments.remove(position);
			hasLoadPages.add(position);
			SummerTimeWorkFragment summerFragment = new SummerTimeWorkFragment(
					position);
			fragments.add(position, summerFragment);
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * 获取当前月份所对应的作息页面
	 * 
	 * @return
	 */
	private int getIndex() {
		int iTitle = 0;
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0 and is read here at the GMT+8 offset, so 4 to 8 means May
		// to September and gives summer tab 0. Example: June is 5 and gives 0, October is 9 and
		// gives 1, and January is 0 and gives 1.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int iMonth = c.get(Calendar.MONTH);
		if (iMonth >= 4 && iMonth < 9) {
			iTitle = 0;
		} else {
			iTitle = 1;
		}		
		return iTitle;
	}
	/**
	 * 显示位置，并设置点击状态
	 * 
	 * @param position
	 */
	private void showMenuIndicator(int position) {
		for (int i = 0; i < weeksLayout.getChildCount(); i++) {
			weeksItemView = weeksLayout.getChildAt(i);
			ImageView view = (ImageView) weeksItemView
					.findViewById(R.id.menu_indicator);
			TextView menuItemLabelView = (TextView) weeksItemView
					.findViewById(R.id.menu_label);
			if (i == position) {
				weeksItemView.setBackgroundResource(R.drawable.menu_bar_item_click);
				menuItemLabelView.setTextColor(getResources().getColor(
						R.color.blue));
			} else {
				weeksItemView.setBackgroundResource(R.color.transparent);
				menuItemLabelView.setTextColor(getResources().getColor(
						R.color.grey));
			}
		}
		// Moves the window by one tab and scrolls a quarter screen, right or left to match.
		if (position > rightPosition) {
			rightPosition++;
			leftPosition++;
			mHorizontalScrollView.smoothScrollBy(width / 4, 0);
		} else if (position < leftPosition) {
			rightPosition--;
			leftPosition--;
			mHorizontalScrollView.smoothScrollBy(-(width / 4), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timetable_back:
			finish();
			break;
		default:
			// A tab's tag is its index. setCurrentItem fires onPageSelected when the page changes,
			// which repeats showMenuIndicator and loadPage; the repeated loadPage finds the page
			// already recorded.
			int menuTag = Integer.valueOf(String.valueOf(v.getTag()));
			showMenuIndicator(menuTag);
			vp.setCurrentItem(menuTag);
			loadPage(menuTag);
			break;
		}
	}

	
	/**
	 * 适配器
	 */
	private class TimeWorkPagerAdapter extends FragmentStatePagerAdapter {

		public TimeWorkPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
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
		// Only "1" clears the dot for menuType; onCreate defaults "IsRed" to "0" when the extra is
		// missing.
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(menuType);
		} else {
			Ischange = false;
		}
		Intent data = new Intent(TimeTableActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		// -1 equals Activity.RESULT_OK; the result carries isChange and the menu type received in
		// the launching intent.
		data.putExtra("MenuType", menuType);
		setResult(-1, data);
		super.finish();
	}
}
