package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.vo.TelephoneVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 校历：按月显示的日历，每行前标出该周是学期的第几周，学期开始、结束日标“开学”“结束”。
 * 学期数据为 MainActivity 存入 tblTermOfDate 的日期（yyyy-MM-dd）。
 */
public class CalendarActivity extends BaseActivity {
	private static final int FIRST_YEAR = 1970;
	private static final int MONTH_COUNT = 100 * 12;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final String[] WEEK_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

	private String MenuName, MenuType, IsRed;
	private ImageButton back_img;
	private TextView title_tv;
	private TextView titleGregorian, titleAddition;
	private ImageView imgPrevious, imgNext, imgToday;
	private ViewPager mViewPager;

	private ArrayList<TelephoneVo> termData;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_calender);
		MenuName = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		if (IsRed == null)
			IsRed = "0";

		// 全部学期，按开始日期升序
		termData = new ArrayList<TelephoneVo>();
		new TelephoneDataBase().getCalenderData(termData, "");
		InitView();
		showToday();
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName != null ? MenuName : "校历");

		titleGregorian = (TextView) findViewById(R.id.txtTitleGregorian);
		titleAddition = (TextView) findViewById(R.id.txtTitleAddition);
		imgPrevious = (ImageView) findViewById(R.id.imgPreviousMonth);
		imgPrevious.setOnClickListener(this);
		imgNext = (ImageView) findViewById(R.id.imgNextMonth);
		imgNext.setOnClickListener(this);
		imgToday = (ImageView) findViewById(R.id.imgToday);
		imgToday.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new MonthPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	private void showToday() {
		Calendar today = Calendar.getInstance();
		int position = (today.get(Calendar.YEAR) - FIRST_YEAR) * 12 + today.get(Calendar.MONTH);
		mViewPager.setCurrentItem(position);
		showTitle(position);
	}

	private Calendar getFirstDay(int position) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(FIRST_YEAR + position / 12, position % 12, 1);
		return c;
	}

	/**
	 * 标题：年月，以及与该月有交集的学期
	 */
	private void showTitle(int position) {
		Calendar first = getFirstDay(position);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.MONTH, 1);
		last.add(Calendar.DAY_OF_MONTH, -1);
		titleGregorian.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
		String firstStr = format.format(first.getTime());
		String lastStr = format.format(last.getTime());
		StringBuilder addition = new StringBuilder();
		for (TelephoneVo term : termData) {
			if (term.getCalenderBdate().compareTo(lastStr) <= 0 && term.getCalenderEdate().compareTo(firstStr) >= 0) {
				if (addition.length() > 0)
					addition.append("\n");
				addition.append(term.getYearofTerm()).append("学年第").append(term.getTerm()).append("学期  ")
						.append(term.getCalenderBdate()).append(" 至 ").append(term.getCalenderEdate());
			}
		}
		titleAddition.setText(addition.length() > 0 ? addition.toString() : "假期");
	}

	private Calendar getMonday(Calendar day) {
		Calendar c = (Calendar) day.clone();
		// 周一为一周的第一天
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return c;
	}

	/**
	 * monday 所在的一周是学期的第几周，不在学期内时为0
	 */
	private int getTermWeek(Calendar monday) {
		Calendar sunday = (Calendar) monday.clone();
		sunday.add(Calendar.DAY_OF_MONTH, 6);
		String mondayStr = format.format(monday.getTime());
		String sundayStr = format.format(sunday.getTime());
		for (TelephoneVo term : termData) {
			if (term.getCalenderBdate().compareTo(sundayStr) <= 0 && term.getCalenderEdate().compareTo(mondayStr) >= 0) {
				try {
					Calendar begin = Calendar.getInstance();
					begin.setTime(format.parse(term.getCalenderBdate()));
					long days = Math.round((monday.getTimeInMillis() - getMonday(begin).getTimeInMillis()) / (double) DAY_MILLIS);
					return (int) (days / 7) + 1;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	private View createMonthView(int position) {
		View view = getLayoutInflater().inflate(R.layout.view_calendar_table, null);
		TableLayout table = (TableLayout) view.findViewById(R.id.tableViewCalendar);

		// 表头：周次列和星期
		TableRow headRow = new TableRow(this);
		headRow.addView(createWeekIndexCell(headRow, ""));
		for (int i = 0; i < 7; i++) {
			headRow.addView(createDayCell(headRow, WEEK_NAMES[i], "", "#FF666666", false));
		}
		table.addView(headRow);

		Calendar first = getFirstDay(position);
		int month = first.get(Calendar.MONTH);
		String todayStr = format.format(new Date());
		Calendar day = getMonday(first);
		while (day.get(Calendar.MONTH) == month || day.before(first)) {
			TableRow row = new TableRow(this);
			int termWeek = getTermWeek(day);
			row.addView(createWeekIndexCell(row, termWeek > 0 ? String.valueOf(termWeek) : ""));
			for (int i = 0; i < 7; i++) {
				String dayStr = format.format(day.getTime());
				String mark = "";
				for (TelephoneVo term : termData) {
					if (dayStr.equals(term.getCalenderBdate())) {
						mark = "开学";
					} else if (dayStr.equals(term.getCalenderEdate())) {
						mark = "结束";
					}
				}
				String color;
				if (day.get(Calendar.MONTH) != month) {
					color = "#FFBBBBBB";
				} else if (i >= 5) {
					color = "#FFE53935";
				} else {
					color = "#FF333333";
				}
				row.addView(createDayCell(row, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), mark, color,
						dayStr.equals(todayStr)));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			table.addView(row);
		}
		return view;
	}

	private View createWeekIndexCell(ViewGroup parent, String weekIndex) {
		View cell = getLayoutInflater().inflate(R.layout.view_calendar_week_index, parent, false);
		((TextView) cell.findViewById(R.id.txtWeekIndex)).setText(weekIndex);
		((TextView) cell.findViewById(R.id.txtWeekName)).setText(weekIndex.length() > 0 ? "周" : "");
		return cell;
	}

	private View createDayCell(ViewGroup parent, String text, String mark, String color, boolean isToday) {
		View cell = getLayoutInflater().inflate(R.layout.view_calendar_day_cell, parent, false);
		TextView gregorian = (TextView) cell.findViewById(R.id.txtCellGregorian);
		gregorian.setText(text);
		gregorian.setTextColor(android.graphics.Color.parseColor(color));
		((TextView) cell.findViewById(R.id.txtCellLunar)).setText(mark);
		if (isToday) {
			cell.setBackgroundResource(R.drawable.menu_bar_item_click);
			cell.findViewById(R.id.imgCellHint).setVisibility(View.VISIBLE);
		}
		return cell;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.imgPreviousMonth:
			if (mViewPager.getCurrentItem() > 0)
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		case R.id.imgNextMonth:
			if (mViewPager.getCurrentItem() < MONTH_COUNT - 1)
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		case R.id.imgToday:
			showToday();
			break;
		default:
			break;
		}
	}

	private class MonthPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return MONTH_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = createMonthView(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private static String getStringToday() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(new Date());
	}

	//消息中心改变状态
	@Override
	public void finish() {
		Intent data = new Intent(this, MainActivity.class);
		boolean isChange = false;
		if (IsRed.equals("1")) {
			isChange = true;
			TitleDataBase titledatebase = new TitleDataBase();
			titledatebase.updateIsRed(app.getUser_2().getId(), MenuType, "0");
			titledatebase.updateRefreshTime(app.getUser_2().getId(), MenuType, getStringToday());
		}
		data.putExtra("isChange", isChange);
		data.putExtra("MenuType", MenuType);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
