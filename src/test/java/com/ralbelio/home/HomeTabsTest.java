/*
 * Checks the home screen's tabs against the campus server started before each test. It covers how
 * the 学习 tab groups its menu cells and puts the rest behind 更多, and the red dots on menus the
 * server updated, which stay until the menu's screen is left. It also covers the 新闻 tab's pages as
 * chosen and ordered in AddSecondMenu, and how back first returns to 新闻 and then leaves. None of
 * these tests logs in. For the dot tests, Home.publish moves a menu's update time on the server
 * between two AppTest.openHome calls, so the second home screen finds that menu newer than what
 * the first one stored.
 */
package com.ralbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.CalendarActivity;
import com.ralbelio.activity.LoginActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.MenuMoreActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.fragment.AddSecondMenu;
import com.ralbelio.vo.MenuClassVo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** The home tabs: the menu grids and their dots, the 新闻 tab's pages, leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Before
	public void startServer() {
		// Server and the manifest check are set up afresh for each test, as in AccountTest.
		CampusServer.start();
		Home.onlyDeclaredScreens();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/**
	 * The class name of the screen an Intent starts.
	 */
	private static String screen(Intent started) {
		return started.getComponent().getClassName();
	}

	@Test
	public void theStudyTabGroupsItsMenusWithSevenCellsAndMore() {
		MainActivity main = AppTest.openHome();
		ListView groups = Home.tab(main, R.id.study_tab_layout);
		assertEquals(2, groups.getCount());
		assertEquals("教学教务", ((MenuClassVo) groups.getItemAtPosition(0)).getName());
		assertEquals("学习园地", ((MenuClassVo) groups.getItemAtPosition(1)).getName());
		View more = Home.cell(groups, "更多");
		GridView grid = (GridView) more.getParent();
		// The first group's grid holds eight cells, with 更多 last at index 7, so seven menus are
		// shown directly and the rest are listed in MenuMoreActivity.
		assertEquals(8, grid.getCount());
		assertEquals(7, grid.indexOfChild(more));

		Intent started = Home.tap(main, more);
		MenuMoreActivity rest = AppTest.open(MenuMoreActivity.class, started);
		ListView restGroups = (ListView) rest.findViewById(R.id.menumore_listview);
		assertEquals(1, restGroups.getCount());
		// 更多 lists a single group whose grid has three cells, 考试安排 among them.
		assertEquals(3, ((GridView) Home.cell(restGroups, "考试安排").getParent()).getCount());

		// Without a login, 课表查询 leads to the login screen, while 校历 opens directly.
		assertEquals(LoginActivity.class.getName(), screen(AppTest.openMenu(main, true, "课表查询")));
		assertEquals(CalendarActivity.class.getName(), screen(AppTest.openMenu(main, true, "校历")));
	}

	@Test
	public void anUpdatedMenuShowsItsDotUntilItsScreenIsLeft() throws Exception {
		// The first home screen stores the menus' update times, so the time published next is
		// later than the stored one.
		AppTest.openHome();
		Home.publish("9");
		final MainActivity main = AppTest.openHome();
		// The tab's dot appears once the server's newer time has been read.
		AppTest.idleUntil("the 学习 tab's dot", new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.study_new_icon).getVisibility() == View.VISIBLE;
			}
		});
		ListView groups = Home.tab(main, R.id.study_tab_layout);
		// Only the updated menu's cell has a dot; 作息时间 does not.
		assertTrue(Home.dotShown(Home.cell(groups, "校历")));
		assertFalse(Home.dotShown(Home.cell(groups, "作息时间")));

		Intent started = Home.tap(main, Home.cell(groups, "校历"));
		// Opening 校历 and going back clears both the cell's dot and the tab's dot.
		Home.back(AppTest.open(CalendarActivity.class, started), main, started);
		assertFalse(Home.dotShown(Home.cell(Home.tab(main, R.id.study_tab_layout), "校历")));
		assertEquals(View.GONE, main.findViewById(R.id.study_new_icon).getVisibility());
	}

	@Test
	public void leavingAStudyMenuOpenedFromMoreClearsItsDotThere() throws Exception {
		AppTest.openHome();
		Home.publish("15");
		MainActivity main = AppTest.openHome();
		View more = Home.cell(Home.tab(main, R.id.study_tab_layout), "更多");
		// The updated menu is not among the seven cells shown, so its dot shows on the 更多 cell.
		assertTrue(Home.dotShown(more));

		MenuMoreActivity rest = AppTest.open(MenuMoreActivity.class, Home.tap(main, more));
		ListView groups = (ListView) rest.findViewById(R.id.menumore_listview);
		assertTrue(Home.dotShown(Home.cell(groups, "考试安排")));
		Intent started = Home.tap(rest, Home.cell(groups, "考试安排"));
		Home.back(AppTest.open(NewsShelfActivity.class, started), rest, started);
		// Going back to the 更多 list clears the dot on that list's cell without reopening the list.
		assertFalse(Home.dotShown(Home.cell(groups, "考试安排")));
	}

	@Test
	public void theNewsTabShowsTheSubMenusChosenAndOrderedInAddSecondMenu() {
		final MainActivity main = AppTest.openHome();
		final LinearLayout labels = (LinearLayout) main.findViewById(R.id.menu_layout);
		AppTest.idleUntil("the news sub-menus", new Callable<Boolean>() {
			public Boolean call() {
				// The five news sub-menus arrive from the server, so the test waits for their
				// labels.
				return labels.getChildCount() == 5;
			}
		});
		ViewPager pager = (ViewPager) main.findViewById(R.id.news_pager);
		assertEquals(5, pager.getAdapter().getCount());
		labels.getChildAt(2).performClick();
		// Tapping a label moves the pager to the page with the same index.
		assertEquals(2, pager.getCurrentItem());

		main.findViewById(R.id.add_menus).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		AddSecondMenu choose = AppTest.open(AddSecondMenu.class, started);
		GridView shown = (GridView) choose.findViewById(R.id.addmenu_grid);
		ListView hidden = (ListView) choose.findViewById(R.id.list_item);
		shown.performItemClick(null, 1, 1); // 通知公告 out
		shown.performItemClick(null, 1, 1); // 学术动态 out
		hidden.performItemClick(null, 1, 1); // 学术动态 back, last
		// Of the two menus taken out, only 通知公告 is still in the hidden list.
		assertEquals(1, hidden.getCount());
		// Going back hands AddSecondMenu's result to the home screen, which rebuilds its labels
		// and pages.
		Home.back(choose, main, started);

		assertEquals("学校要闻 媒体聚焦 招生就业 学术动态", labels(labels));
		assertEquals(4, pager.getAdapter().getCount());
		// kept in tblTitle: the next start shows the same pages
		assertEquals("学校要闻 媒体聚焦 招生就业 学术动态",
				labels((LinearLayout) AppTest.openHome().findViewById(R.id.menu_layout)));
	}

	/**
	 * Joins the labels' texts, separated by single spaces.
	 */
	private static String labels(LinearLayout labels) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < labels.getChildCount(); i++)
			b.append(i > 0 ? " " : "").append(((TextView) labels.getChildAt(i).findViewById(R.id.menu_label)).getText());
		return b.toString();
	}

	@Test
	public void backReturnsToTheNewsTabWhereTwoQuickPressesLeave() {
		MainActivity main = AppTest.openHome();
		Home.tab(main, R.id.study_tab_layout);
		// The first back from 学习 returns to the 新闻 tab and does not leave the app.
		pressBack(main);
		assertEquals("新闻", ((TextView) main.findViewById(R.id.title_label)).getText().toString());
		assertTrue(main.findViewById(R.id.menu_layout).isShown());

		pressBack(main);
		// A back press on the 新闻 tab only shows a toast, and the home screen stays open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		// Another press, with nothing else happening in between, finishes the home screen.
		assertTrue(main.isFinishing());
	}

	private static void pressBack(MainActivity main) {
		// A full press is a key-down followed by a key-up; the home screen is idled after both.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppTest.idle();
	}
}
