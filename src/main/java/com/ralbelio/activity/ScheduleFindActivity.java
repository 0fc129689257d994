/*
 * Shows a teacher's or a class's timetable for one week of the current term, with one ViewPager
 * page per weekday. onCreate reads the extras. initTerm then finds the term's first Monday, its
 * week count and the current week from the local term table. InitView builds the seven day tabs
 * and their fragments, showWeek labels the chosen week, and getScheduleData requests it.
 * parseJsonSchedule splits the reply by weekday and onSuccess pushes each day into its existing
 * fragment. The week dialog and the condition screen's result change the shared week, isTeacher,
 * Conditions and Names fields, then rerun showWeek and getScheduleData. finish tells the caller
 * whether the menu's red mark was cleared.
 */
package com.ralbelio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.fragment.ScheduleDetailFragment;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.CourseItemBase;
import com.ralbelio.vo.CourseItemStudent;
import com.ralbelio.vo.CourseItemTeacher;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.widget.LoadingImg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表查询：某位老师或某个班级在本学期某一周的课表，每天一页。
 * 默认是当前用户的课表（Conditions 为空），“查询”打开 ScheduleConditionActivity 选老师或班级。
 */
public class ScheduleFindActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {
	/**
	 * These request codes also act as the teacher/class switch in onSuccess: only
	 * GET_SCHEDULE_TEACHER parses teacher rows.
	 */
	private static final int GET_SCHEDULE_TEACHER = 1;
	private static final int GET_SCHEDULE_CLASS = 2;
	/**
	 * Request code for ScheduleConditionActivity; it has the same value as GET_SCHEDULE_TEACHER,
	 * but the two travel through different callbacks.
	 */
	private static final int RQ_CONDITION = 1;
	/**
	 * Milliseconds in one day, used to turn the gap between two Mondays into a day count.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/**
	 * Index 0 is Monday, matching getDay and the (DAY_OF_WEEK + 5) % 7 offset.
	 */
	private static final String[] WEEK_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private TextView title_tv, right_tv, name_tv, datetime_tv, weeks_num;
	private ImageButton back_img;
	private LinearLayout weeksLayout;
	private ViewPager mViewPager;
	private LoadingImg loading_process;
	private TextView loading_tv;
	private NetGetJsonTools netTools;
	/**
	 * One fragment per weekday, created once in InitView and updated in place on each reply.
	 */
	private List<ScheduleDetailFragment> mFragments;

	/**
	 * IsRed defaults to "0"; only "1" makes finish clear the menu's red mark.
	 */
	private String MenuName, MenuType, IsRed;
	private boolean isTeacher;
	/**
	 * An empty Conditions asks the server for the current user's own timetable; Names is used only
	 * for the heading.
	 */
	private String Conditions, Names;

	/**
	 * Sent as the Term parameter in the form year-term, and left empty when no term row exists.
	 */
	private String termKey = "";
	private String termLabel = "";
	private Calendar termMonday;// 第1周的周一
	/**
	 * Starts at 1 and is raised to at least week, so the week dialog always lists the current
	 * week.
	 */
	private int weekCount = 1;
	/**
	 * 1-based week within the term; getDay offsets from termMonday by (week - 1) * 7 days.
	 */
	private int week = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		Intent it = getIntent();
		MenuName = it.getStringExtra("MenuName");
		MenuType = it.getStringExtra("MenuType");
		IsRed = it.getStringExtra("IsRed");
		if (IsRed == null)
			IsRed = "0";
		isTeacher = it.getBooleanExtra("isTeacher", false);
		Conditions = it.getStringExtra("Conditions");
		if (Conditions == null)
			Conditions = "";
		Names = it.getStringExtra("Names");

		netTools = new NetGetJsonTools();
		netTools.setOnRequestJsonResult(this);
		initTerm();
		InitView();
		showWeek();
		getScheduleData();
	}

	/**
	 * 由 tblTermOfDate 取今天所在的学期（假期中取最近已开始的学期），算出今天是第几周
	 */
	private void initTerm() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		TelephoneDataBase termDataBase = new TelephoneDataBase();
		ArrayList<TelephoneVo> termData = new ArrayList<TelephoneVo>();
		termDataBase.getCalenderData(termData, today);
		// Today falls in no term, as in a holiday, so all terms are scanned. Since yyyy-MM-dd
		// strings sort by date, the loop keeps the last term, in the order returned, whose begin
		// date is on or before today. If none has begun, the first term is kept.
		if (termData.size() == 0) {
			ArrayList<TelephoneVo> allTerms = new ArrayList<TelephoneVo>();
			termDataBase.getCalenderData(allTerms, "");
			for (TelephoneVo term : allTerms) {
				if (term.getCalenderBdate().compareTo(today) <= 0 || termData.size() == 0) {
					termData.clear();
					termData.add(term);
				}
			}
		}
		Calendar todayMonday = getMonday(new Date());
		// Without any term row the term is taken to start this week, which gives week 1 and a week
		// count of 1.
		termMonday = todayMonday;
		if (termData.size() > 0) {
			TelephoneVo term = termData.get(0);
			try {
				termMonday = getMonday(format.parse(term.getCalenderBdate()));
				Calendar endMonday = getMonday(format.parse(term.getCalenderEdate()));
				// Both end weeks are counted: Mondays 119 days apart give 17 + 1 = 18 weeks.
				weekCount = weeksBetween(termMonday, endMonday) + 1;
			} catch (ParseException e) {
				// On an unreadable date, termMonday keeps this week's Monday if the begin date
				// failed, and weekCount keeps its default; the term key and label are still set.
				e.printStackTrace();
			}
			termKey = term.getYearofTerm() + "-" + term.getTerm();
			termLabel = term.getYearofTerm() + "学年第" + term.getTerm() + "学期";
		}
		// Before the term begins the difference is negative and week is clamped to 1; after the
		// term ends, weekCount is stretched so the current week can still be chosen.
		week = weeksBetween(termMonday, todayMonday) + 1;
		if (week < 1)
			week = 1;
		if (week > weekCount)
			weekCount = week;
	}

	private Calendar getMonday(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Time fields are zeroed so two Mondays of the same week compare equal to the millisecond
		// in showWeek.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// 周一为一周的第一天
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the offset is (2 + 5) % 7 = 0 for
		// Monday and (1 + 5) % 7 = 6 for Sunday; subtracting it steps back to that week's Monday.
		c.add(Calendar.DAY_OF_MONTH, -offset);
		return c;
	}

	private int weeksBetween(Calendar from, Calendar to) {
		// Rounding to whole days absorbs the one-hour shift when daylight saving changes between
		// the two midnights; floor then gives whole weeks, e.g. -3 days becomes -1 week.
		long days = Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) DAY_MILLIS);
		return (int) Math.floor(days / 7.0);
	}

	/** 所选周第 i 天（0 为周一）的日期 */
	private Calendar getDay(int i) {
		// Cloned so that adding days never moves termMonday itself. For week 3 and i = 2 this is
		// termMonday plus 16 days, the Wednesday.
		Calendar c = (Calendar) termMonday.clone();
		c.add(Calendar.DAY_OF_MONTH, (week - 1) * 7 + i);
		return c;
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName != null ? MenuName : "课表查询");
		right_tv = (TextView) findViewById(R.id.detail_title_right_tv);
		right_tv.setText("查询");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		findViewById(R.id.detail_title_cut).setVisibility(View.VISIBLE);

		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		name_tv = (TextView) findViewById(R.id.schedulefind_name);
		datetime_tv = (TextView) findViewById(R.id.schedulefind_datetime);
		weeks_num = (TextView) findViewById(R.id.weeks_num);
		weeks_num.setOnClickListener(this);

		weeksLayout = (LinearLayout) findViewById(R.id.weeks_layout);
		mFragments = new ArrayList<ScheduleDetailFragment>();
		// Builds seven tabs, each a seventh of the inherited width field, tagged with its index so
		// the default branch of onClick can page to it.
		for (int i = 0; i < 7; i++) {
			View dayView = getLayoutInflater().inflate(R.layout.menu_dateweek_item, null);
			TextView weekLabel = (TextView) dayView.findViewById(R.id.menu_week_label);
			weekLabel.setText(WEEK_NAMES[i]);
			dayView.setLayoutParams(new LinearLayout.LayoutParams(width / 7, LinearLayout.LayoutParams.WRAP_CONTENT));
			dayView.setTag(i);
			dayView.setOnClickListener(this);
			weeksLayout.addView(dayView);
			// Each fragment starts with an empty course list and the month of its day in the week
			// chosen at start; onSuccess refills it.
			mFragments.add(new ScheduleDetailFragment(new ArrayList<CourseItemBase>(), i + 1, getMonth(getDay(i))));
		}

		mViewPager = (ViewPager) findViewById(R.id.schedule_pager);
		// Swiping a page moves the tab highlight; tab taps work the other way through
		// setCurrentItem.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDayIndicator(position);
			}
		});
		mViewPager.setAdapter(new SchedulePagerAdapter(getSupportFragmentManager()));
	}

	private String getMonth(Calendar day) {
		return (day.get(Calendar.MONTH) + 1) + "月";
	}

	/**
	 * 显示所选周的标题、日期，并选中今天（今天不在该周时选中周一）
	 */
	private void showWeek() {
		name_tv.setText(Names != null && Names.length() > 0 ? Names + "的课表" : "课表");
		Calendar monday = getDay(0);
		Calendar sunday = getDay(6);
		datetime_tv.setText(termLabel + "  " + (monday.get(Calendar.MONTH) + 1) + "月" + monday.get(Calendar.DAY_OF_MONTH)
				+ "日-" + (sunday.get(Calendar.MONTH) + 1) + "月" + sunday.get(Calendar.DAY_OF_MONTH) + "日");
		weeks_num.setText("第" + week + "周 ▼");
		int current = 0;
		Calendar thisMonday = getMonday(new Date());
		// Uses the same Monday-first offset as getMonday, e.g. Friday gives (6 + 5) % 7 = 4.
		int todayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < 7; i++) {
			Calendar day = getDay(i);
			TextView dateLabel = (TextView) weeksLayout.getChildAt(i).findViewById(R.id.menu_date_label);
			dateLabel.setText((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH));
		}
		// Today is preselected only when the shown week is this calendar week; otherwise Monday,
		// page 0, is selected.
		if (monday.getTimeInMillis() == thisMonday.getTimeInMillis()) {
			current = todayIndex;
		}
		// showDayIndicator is also called directly because setCurrentItem does not fire
		// onPageSelected when that page is already current.
		mViewPager.setCurrentItem(current);
		showDayIndicator(current);
	}

	private void showDayIndicator(int position) {
		for (int i = 0; i < weeksLayout.getChildCount(); i++) {
			View dayView = weeksLayout.getChildAt(i);
			TextView weekLabel = (TextView) dayView.findViewById(R.id.menu_week_label);
			if (i == position) {
				dayView.setBackgroundResource(R.drawable.menu_bar_item_click);
				weekLabel.setTextColor(getResources().getColor(R.color.blue));
			} else {
				dayView.setBackgroundResource(R.color.transparent);
				weekLabel.setTextColor(getResources().getColor(R.color.grey));
			}
		}
	}

	/**
	 * name 为空时查询当前用户（id）的课表；否则为所选老师的工号或班级名称（已编码）
	 */
	private void getScheduleData() {
		loading_process.startLoading(loading_tv, "正在加载数据...");
		// Conditions is appended as given, and empty means the current user. A request for the
		// current user in week 5 ends in ...&name=&falg=teacher&Term=<year>-<term>&week=5.
		String url = app.getAppConfig().getRestfulServer() + "GetSchedule" + "?&vid=" + app.getVID() + "&id="
				+ app.getUser_2().getId() + "&name=" + Conditions + "&falg=" + (isTeacher ? "teacher" : "class")
				+ "&Term=" + termKey + "&week=" + week;
		// The request code tells onSuccess which row shape to parse.
		netTools.getFromUrl(isTeacher ? GET_SCHEDULE_TEACHER : GET_SCHEDULE_CLASS, url, 0, getApplicationContext(), true);
	}

	/**
	 * Response 数组中每节课：WeekDay（1 周一 … 7 周日）、TimeOfDay（“1大节”…“5大节”）、CourseName、Place、
	 * Weeks（周次），老师课表另有 Classes，班级课表另有 Teacher。结果按星期分成7组。
	 */
	private List<List<CourseItemBase>> parseJsonSchedule(String strResult, boolean teacher) {
		// All seven lists exist up front, so callers can index 0 to 6 even when the reply is empty
		// or malformed.
		List<List<CourseItemBase>> days = new ArrayList<List<CourseItemBase>>();
		for (int i = 0; i < 7; i++) {
			days.add(new ArrayList<CourseItemBase>());
		}
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonObjs = jsonObject.getJSONArray("Response");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				CourseItemBase item;
				if (teacher) {
					CourseItemTeacher teacherItem = new CourseItemTeacher();
					teacherItem.setClasses(jsonObj.getString("Classes"));
					item = teacherItem;
				} else {
					CourseItemStudent studentItem = new CourseItemStudent();
					studentItem.setTeacher(jsonObj.getString("Teacher"));
					item = studentItem;
				}
				item.setName(jsonObj.getString("CourseName"));
				item.setPlace(jsonObj.getString("Place"));
				item.setTime(jsonObj.getString("Weeks"));
				item.setTimeOfDay(jsonObj.getString("TimeOfDay"));
				int weekDay = jsonObj.getInt("WeekDay");
				// WeekDay 1 (Monday) goes to index 0; values outside 1 to 7 are dropped.
				if (weekDay >= 1 && weekDay <= 7) {
					days.get(weekDay - 1).add(item);
				}
			}
		} catch (JSONException e) {
			// A missing key or bad JSON stops parsing at that row; days already filled are still
			// returned, so a partial week may be shown.
			e.printStackTrace();
		}
		return days;
	}

	private void showWeekDialog() {
		// Entries are 1-based labels, so choosing the entry at index 4 sets week to 5.
		String[] items = new String[weekCount];
		for (int i = 0; i < weekCount; i++) {
			items[i] = "第" + (i + 1) + "周";
		}
		new AlertDialog.Builder(this).setTitle("选择周次").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				week = which + 1;
				showWeek();
				getScheduleData();
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			Intent it = new Intent(this, ScheduleConditionActivity.class);
			it.putExtra("isTeacher", isTeacher);
			// The current week, as a string, and the term key are passed along with the
			// teacher/class mode.
			it.putExtra("clounm", String.valueOf(week));
			it.putExtra("Term", termKey);
			startActivityForResult(it, RQ_CONDITION);
			break;
		case R.id.weeks_num:
			showWeekDialog();
			break;
		default:
			// Only the day tabs reach this branch, each tagged with its Integer index in InitView.
			mViewPager.setCurrentItem((Integer) v.getTag());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ConditionKbAdapter 以结果码1返回所选的老师或班级
		if (requestCode == RQ_CONDITION && resultCode == 1 && data != null) {
			// isTeacher keeps its old value if the result leaves it out, while Conditions and
			// Names are always replaced.
			isTeacher = data.getBooleanExtra("isTeacher", isTeacher);
			Conditions = data.getStringExtra("Conditions");
			Names = data.getStringExtra("Names");
			showWeek();
			getScheduleData();
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		loading_process.stopLoading(true, "");
		List<List<CourseItemBase>> days = parseJsonSchedule(respondStr, requestcode == GET_SCHEDULE_TEACHER);
		for (int i = 0; i < 7; i++) {
			// Fragments are updated rather than recreated because the pager adapter hands out the
			// same instances from mFragments; the month label is refreshed for the chosen week.
			mFragments.get(i).notifyDataSetChanged(days.get(i), getMonth(getDay(i)));
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		loading_process.stopLoading(true, "");
		showToast("数据请求超时！");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		loading_process.stopLoading(true, "");
		showToast(errStr);
	}

	private class SchedulePagerAdapter extends FragmentPagerAdapter {

		public SchedulePagerAdapter(FragmentManager fm) {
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
	}

	/**
	 * Timestamp in yyyy/MM/dd HH:mm:ss, in the device's default time zone, for the refresh time.
	 */
	private static String getStringToday() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(new Date());
	}

	//消息中心改变状态
	@Override
	public void finish() {
		Intent data = new Intent(this, MainActivity.class);
		boolean isChange = false;
		// When IsRed is "1", the menu's red mark is cleared and its refresh time stamped for this
		// user, and isChange records that this happened.
		if (IsRed.equals("1")) {
			isChange = true;
			TitleDataBase titledatebase = new TitleDataBase();
			titledatebase.updateIsRed(app.getUser_2().getId(), MenuType, "0");
			titledatebase.updateRefreshTime(app.getUser_2().getId(), MenuType, getStringToday());
		}
		data.putExtra("isChange", isChange);
		data.putExtra("MenuType", MenuType);
		// RESULT_OK is sent whether or not anything changed; only the isChange extra tells the two
		// cases apart.
		setResult(RESULT_OK, data);
		super.finish();
	}
}
