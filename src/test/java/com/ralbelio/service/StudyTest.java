/*
 * Tests the study screens against the CampusServer, which each test starts before it runs and
 * stops after it ends. Most tests begin with home(), which waits until the stored terms number
 * two, then open a screen through its home menu entry. The tests then work each screen the way a
 * user would: filter the course list, switch the timetable's season, pick a week in the schedule,
 * fetch a teacher's schedule through a second screen and its result, and step the calendar to the
 * term's first month. The timetable and calendar expectations are worked out from today's date, so
 * they hold in any month.
 */
package com.ralbelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.CalendarActivity;
import com.ralbelio.activity.JinPinCourseActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.activity.ScheduleConditionActivity;
import com.ralbelio.activity.ScheduleFindActivity;
import com.ralbelio.activity.TimeTableActivity;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CampusServer;

/** The 学习 tab's quality courses, daily timetable, class schedule and term calendar. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/** The home screen, once MainActivity has stored the terms (GetTerm into tblTermOfDate). */
	private static MainActivity home() {
		// The screens below read the terms from the database, so they must be stored before any
		// screen opens.
		MainActivity main = AppTest.openHome();
		AppTest.idleUntil("the terms", new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<TelephoneVo> terms = new ArrayList<TelephoneVo>();
				new TelephoneDataBase().getCalenderData(terms, "");
				return terms.size() == 2;
			}
		});
		return main;
	}

	/** Whether a view under root shows exactly this text. */
	private static boolean shows(View root, String text) {
		// The search goes depth first, and any TextView subclass counts as showing text. It
		// returns on the first match.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void theCoursesAreFilteredAsTheUserTypesAndOneOpensItsList() {
		MainActivity main = home();
		JinPinCourseActivity courses = AppTest.open(JinPinCourseActivity.class, AppTest.openMenu(main, true, "精品课程"));
		ListView lv = (ListView) courses.findViewById(R.id.jinpincourse_listview);
		// The list starts with all three courses. Typing narrows it without an idle, so the filter
		// must apply at once.
		assertEquals(3, lv.getCount());
		((EditText) courses.findViewById(R.id.jinpincourse_eidt)).setText("数 学");
		assertEquals(1, lv.getCount());
		shadowOf(lv).performItemClick(0);
		Intent it = Lists.started(courses, NewsShelfActivity.class);
		assertEquals("111", it.getStringExtra("MenuType"));
		assertEquals("高等数学", it.getStringExtra("MenuName"));
	}

	@Test
	public void theTimetableOpensOnTheSeasonAndShowsTheOther() {
		MainActivity main = home();
		TimeTableActivity table = AppTest.open(TimeTableActivity.class, AppTest.openMenu(main, true, "作息时间"));
		ViewPager vp = (ViewPager) table.findViewById(R.id.timework_pager);
		// Page 0 is for May through September in GMT+8, and page 1 covers the other months. For
		// example, July is month 6 and gives 0; November is month 10 and gives 1.
		int month = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.MONTH);
		int season = month >= Calendar.MAY && month < Calendar.OCTOBER ? 0 : 1;
		assertEquals(season, vp.getCurrentItem());

		((LinearLayout) table.findViewById(R.id.timework_layout)).getChildAt(1 - season).performClick();
		AppTest.idle();
		assertEquals(1 - season, vp.getCurrentItem());
		// The adapter returns the fragment for that position, and the test reads its view.
		View page = ((Fragment) vp.getAdapter().instantiateItem(vp, 1 - season)).getView();
		// The expected afternoon hours are those of the other season, the page just opened.
		assertTrue(shows(page, season == 0 ? "14:00-14:45 / 14:55-15:40" : "14:30-15:15 / 15:25-16:10"));
	}

	/** The course slot (0 = 1大节) of Monday's page of the schedule. */
	private static TextView mondaySlot(ScheduleFindActivity find, int slot, int id) {
		// The tag has the form "android:switcher:<pager id>:<position>", which is how
		// FragmentPagerAdapter tags its pages. Position 0 is Monday here.
		Fragment monday = find.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.schedule_pager + ":0");
		// The slot is the child's index within schedule_lyt.
		return (TextView) ((ViewGroup) monday.getView().findViewById(R.id.schedule_lyt)).getChildAt(slot).findViewById(id);
	}

	private static void awaitText(final TextView view, final String text) {
		AppTest.idleUntil("\"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				// This needs an exact match, since the slot texts start with "\b".
				return view.getText().toString().equals(text);
			}
		});
	}

	@Test
	public void theScheduleShowsMyClassAndThenAPickedTeachersWeek() {
		AppTest.login("20140101", "123456");
		MainActivity main = home();
		final ScheduleFindActivity find = AppTest.open(ScheduleFindActivity.class, AppTest.openMenu(main, true, "课表查询"));
		// The first item of the week dialog is picked, then the first day tab.
		find.findViewById(R.id.weeks_num).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((LinearLayout) find.findViewById(R.id.weeks_layout)).getChildAt(0).performClick();
		AppTest.idle();
		awaitText(mondaySlot(find, 0, R.id.sdl_teacher), "\b老师：李文华");
		assertEquals("\b周次：1-16", mondaySlot(find, 0, R.id.sdl_week).getText().toString());
		// The second slot has no course for this class.
		assertEquals("", mondaySlot(find, 1, R.id.sdl_course_name).getText().toString());

		find.findViewById(R.id.detail_title_right_tv).performClick();
		// The request Intent is kept so the condition screen's result can be handed back with it.
		Intent request = Lists.started(find, ScheduleConditionActivity.class);
		final ScheduleConditionActivity condition = AppTest.open(ScheduleConditionActivity.class, request);
		condition.findViewById(R.id.tv_condition_teacher).performClick();
		((EditText) condition.findViewById(R.id.condition_eidt)).setText("李");
		condition.findViewById(R.id.condition_find_tv).performClick();
		final ListView found = (ListView) condition.findViewById(R.id.conditionDetaillist_item);
		// The teacher search answers from the server, so the test waits for exactly one result
		// row.
		AppTest.idleUntil("the teachers found", new Callable<Boolean>() {
			public Boolean call() {
				return found.getChildCount() == 1;
			}
		});
		found.getChildAt(0).findViewById(R.id.rl_kb_detail).performClick();
		Lists.returnResult(condition, find, request);
		// The slot now shows the class instead of the teacher, since this is the picked teacher's
		// own week.
		awaitText(mondaySlot(find, 0, R.id.sdl_teacher), "\b班级：计算机1401班");
		assertEquals("李文华的课表", ((TextView) find.findViewById(R.id.schedulefind_name)).getText().toString());
	}

	@Test
	public void theScheduleStillShowsAWeekAfterTheScreenIsRecreated() {
		AppTest.login("20140101", "123456");
		ActivityController<ScheduleFindActivity> screen = Robolectric.buildActivity(ScheduleFindActivity.class,
				AppTest.openMenu(home(), true, "课表查询")).setup();
		// Recreating builds a new activity, so get() must be called again after this line.
		screen.recreate();
		ScheduleFindActivity find = screen.get();
		find.findViewById(R.id.weeks_num).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((LinearLayout) find.findViewById(R.id.weeks_layout)).getChildAt(0).performClick();
		AppTest.idle();
		awaitText(mondaySlot(find, 0, R.id.sdl_teacher), "\b老师：李文华");
	}

	@Test
	public void theCalendarMarksTheTermsStartAndWeeks() {
		MainActivity main = home();
		CalendarActivity calendar = AppTest.open(CalendarActivity.class, AppTest.openMenu(main, true, "校历"));
		Calendar now = Calendar.getInstance();
		// The term starts in the current year from August on, and in the year before otherwise.
		// For example, March 2015 gives 2014, and September 2015 gives 2015.
		int start = now.get(Calendar.MONTH) >= Calendar.AUGUST ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
		TextView title = (TextView) calendar.findViewById(R.id.txtTitleGregorian);
		// In August, September lies ahead. In any other month it lies behind, so the calendar
		// steps back; for example, March 2015 steps back six months to 2014年9月.
		int arrow = now.get(Calendar.MONTH) == Calendar.AUGUST ? R.id.imgNextMonth : R.id.imgPreviousMonth;
		// The loop makes at most 12 clicks. In September no click is needed, because the title
		// already matches.
		for (int i = 0; i < 12 && !title.getText().toString().equals(start + "年9月"); i++) {
			calendar.findViewById(arrow).performClick();
			AppTest.idle();
		}
		assertEquals(start + "年9月", title.getText().toString());
		assertEquals(start + "-" + (start + 1) + "学年第1学期  " + start + "-09-01 至 " + (start + 1) + "-01-18",
				((TextView) calendar.findViewById(R.id.txtTitleAddition)).getText().toString());
		assertTrue(shows(calendar.findViewById(R.id.pager), "开学"));
	}
}
