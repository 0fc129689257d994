/*
 * Drives the campus scenery, organisation and canteen screens against CampusServer. Each child
 * screen is opened from the Intent its parent actually started, so it sees exactly those extras.
 * Assertions are made on list rows, footers, texts, toasts and dial Intents. The helpers make rows
 * readable: shownRow scrolls a row into view before its child view is read, shownPhoto finds the
 * current pager page by its tag, and doubleTap sends two synthetic taps and then advances the
 * clock so delayed gesture callbacks run.
 */
package com.ralbelio.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.CampusSceneryActivity;
import com.ralbelio.activity.CarInfoActivity;
import com.ralbelio.activity.FormsDetailActivity;
import com.ralbelio.activity.FormsGreenActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.ShowAppThrActivity;
import com.ralbelio.activity.ShowAppThrSelfActivity;
import com.ralbelio.activity.ShowImageOfUniversityActivity;
import com.ralbelio.vo.CarInfoVo;
import com.ralbelio.vo.DetailVo;
import com.ralbelio.widget.ZoomImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** Campus scenery (ShowApp 14), organisations (ShowApp 1, 2, 4) and canteens (ShowApp 3). */
@RunWith(RobolectricTestRunner.class)
public class CampusLifeTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if no view under v has that id.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row view the list shows at position (pull header counted). */
	private static View shownRow(ListView list, int position) {
		// The list only holds child views for rows on screen, so it is scrolled first and the
		// looper idled so layout runs.
		list.setSelection(position);
		AppTest.idle();
		// Child indexes count from the first visible row, e.g. position 2 with first visible
		// position 1 is child 1; off-screen positions give null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The photo of the page the pager shows (each photo is tagged with its page). */
	private static ZoomImageView shownPhoto(ViewPager pager) {
		// findViewWithTag compares with equals, so each page must be tagged with its page index as
		// an Integer for the autoboxed current item to match.
		return (ZoomImageView) pager.findViewWithTag(pager.getCurrentItem());
	}

	private static void doubleTap(View v) {
		// Both taps land at the centre of the view.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Two 40 ms presses whose downs are 120 ms apart, sent in event time so a gesture detector
		// can read them as one double tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the main looper 400 ms runs callbacks the gesture posted with a delay before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void albumsArePagedAndAnAlbumsPhotosAreSwipedAndZoomed() {
		CampusSceneryActivity scenery = AppTest.open(CampusSceneryActivity.class,
				AppTest.openMenu(AppTest.openHome(), true, "校园风光"));
		ListView list = (ListView) scenery.findViewById(R.id.study_view);
		// The first page gives 5 rows; scrolling to the end asks for the next page, which brings
		// the count to 6.
		Ui.awaitRows(list, 5);
		Ui.scrollToEnd(list);
		Ui.awaitRows(list, 6);
		assertEquals("数据全部加载完毕", Ui.footer(list));
		// getView builds the row at adapter position 6 directly, so it need not be on screen.
		assertEquals("雪景", text(list.getAdapter().getView(6, null, list), R.id.campus_title));

		shadowOf(list).performItemClick(1);
		ShowImageOfUniversityActivity photos = AppTest.open(ShowImageOfUniversityActivity.class,
				Ui.started(scenery, ShowImageOfUniversityActivity.class));
		assertEquals("春日校园", text(photos.getWindow().getDecorView(), R.id.detail_title_tv));
		TextView number = (TextView) photos.findViewById(R.id.showimage_num);
		Ui.awaitText(number, "1/3");
		final ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
		// A drag from 80% to 10% of the pager width at mid height is a leftward swipe to the next
		// page; the 1000 ms idle lets the page scroll settle.
		Ui.drag(pager, pager.getWidth() * 0.8f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("2/3", number.getText().toString());

		// A double tap zooms the photo in: it is then wider than the screen and can be panned.
		AppTest.idleUntil("the photo", new Callable<Boolean>() {
			public Boolean call() {
				return shownPhoto(pager).getDrawable().getIntrinsicWidth() < 64;
			}
		});
		ZoomImageView photo = shownPhoto(pager);
		// Unzoomed, the photo cannot scroll; after the double tap it can scroll both ways.
		assertFalse(photo.canScrollHorizontally(1));
		doubleTap(photo);
		assertTrue(photo.canScrollHorizontally(1));
		assertTrue(photo.canScrollHorizontally(-1));
	}

	/**
	 * Opens an organisation from the home menu, waits for its rows and checks the footer says
	 * everything is loaded, so callers can click rows at once.
	 */
	private static FormsGreenActivity openOrganisation(MainActivity main, String menu, int rows) {
		FormsGreenActivity org = AppTest.open(FormsGreenActivity.class, AppTest.openMenu(main, true, menu));
		ListView list = (ListView) org.findViewById(R.id.formasgreen_list);
		Ui.awaitRows(list, rows);
		assertEquals("数据全部加载完毕", Ui.footer(list));
		return org;
	}

	/**
	 * The number is compared as given, so it must be written without separators.
	 */
	private static void assertDials(Intent it, String number) {
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:" + number, it.getData().toString());
	}

	@Test
	public void anOrganisationShowsItsIntroductionArticlesAndContact() {
		MainActivity main = AppTest.openHome();
		FormsGreenActivity org = openOrganisation(main, "学生社团", 3);
		ListView list = (ListView) org.findViewById(R.id.formasgreen_list);
		// Position 1 is the introduction row, since the pull header sits at position 0.
		assertEquals("八十余个社团，总有一个适合你", text(shownRow(list, 1), R.id.formas_top_content_tv));
		// This organisation hides the about image; the car club shows it.
		assertEquals(View.GONE, shownRow(list, 1).findViewById(R.id.formas_top_aboutus_img).getVisibility());
		assertEquals("社团招新周开幕", text(shownRow(list, 2), R.id.news_item_title));

		shadowOf(list).performItemClick(1);
		FormsDetailActivity intro = AppTest.open(FormsDetailActivity.class, Ui.started(org, FormsDetailActivity.class));
		assertEquals("校学生社团联合会统筹全校八十余个学生社团。", text(intro.getWindow().getDecorView(), R.id.formsdetail_content));
		assertEquals("联系人:刘同学", text(intro.getWindow().getDecorView(), R.id.formsdetail_linkname));
		intro.findViewById(R.id.formsdetail_linktell).performClick();
		// getNextStartedActivity takes the oldest Intent not yet read, so each dial check consumes
		// the Intent it tests.
		assertDials(shadowOf(intro).getNextStartedActivity(), "073184612345");

		shadowOf(list).performItemClick(2);
		Intent it = Ui.started(org, NewsDetailActivity.class);
		// An article row passes its article id as the newsId extra.
		assertEquals("1801", it.getStringExtra("newsId"));
		NewsDetailActivity article = AppTest.open(NewsDetailActivity.class, it);
		final ListView body = (ListView) article.findViewById(R.id.detail_webView);
		// The article body loads asynchronously, so the test waits until the list has any item.
		AppTest.idleUntil("the article", new Callable<Boolean>() {
			public Boolean call() {
				return body.getCount() > 0;
			}
		});
		assertEquals("社团招新周开幕", ((DetailVo) body.getItemAtPosition(0)).getContent());

		// The contact button both shows a toast and dials the same number as the introduction
		// screen.
		org.findViewById(R.id.formasgreen_link).performClick();
		assertEquals("申请学生社团服务", ShadowToast.getTextOfLatestToast());
		assertDials(shadowOf(org).getNextStartedActivity(), "073184612345");

		// ShowApp 4 shows no contact button.
		org = openOrganisation(main, "勤工助学", 2);
		assertEquals(View.GONE, org.findViewById(R.id.formasgreen_link).getVisibility());
	}

	@Test
	public void theCarClubShowsTheMembersCars() {
		// The car club is opened by a logged-in user; its introduction row shows the about image,
		// which opens the members' cars.
		FormsGreenActivity club = openOrganisation(Ui.home("10010"), "绿色通道", 2);
		View about = shownRow((ListView) club.findViewById(R.id.formasgreen_list), 1)
				.findViewById(R.id.formas_top_aboutus_img);
		assertEquals(View.VISIBLE, about.getVisibility());
		about.performClick();
		CarInfoActivity cars = AppTest.open(CarInfoActivity.class, Ui.started(club, CarInfoActivity.class));
		final ListView list = (ListView) cars.findViewById(R.id.carinfo_listview);
		// Rows are read with getItemAtPosition, so positions 2, 9 and 10 are checked through the
		// adapter without scrolling.
		Ui.awaitRows(list, 17);
		assertEquals("李文华", ((CarInfoVo) list.getItemAtPosition(2)).getContent());
		assertEquals("我的车辆(1/1)", ((CarInfoVo) list.getItemAtPosition(9)).getDiscrible());
		assertEquals("湘A12345", ((CarInfoVo) list.getItemAtPosition(10)).getContent());
	}

	@Test
	public void aCanteensDishesArePagedAndADescriptionOpensAndCloses() {
		ShowAppThrActivity canteens = AppTest.open(ShowAppThrActivity.class,
				AppTest.openMenu(AppTest.openHome(), false, "食堂菜谱"));
		ListView list = (ListView) canteens.findViewById(R.id.showappthr_listview);
		Ui.awaitRows(list, 2);
		assertEquals("第一食堂(12)", text(list.getAdapter().getView(0, null, list), R.id.title_tvcontent));
		shadowOf(list).performItemClick(0);
		ShowAppThrSelfActivity dishes = AppTest.open(ShowAppThrSelfActivity.class,
				Ui.started(canteens, ShowAppThrSelfActivity.class));
		list = (ListView) dishes.findViewById(R.id.study_view);
		// Ten dishes fill the first page, and the footer still says loading.
		Ui.awaitRows(list, 10);
		assertEquals("数据正在加载...", Ui.footer(list));
		// The dishes held, not the last page's, are what is compared with Count.
		Ui.scrollToEnd(list);
		Ui.awaitRows(list, 12);
		assertEquals("数据全部加载完毕", Ui.footer(list));

		View row = shownRow(list, 1);
		TextView content = (TextView) row.findViewById(R.id.showappthrself_content);
		assertEquals("第一食堂", text(row, R.id.showappthrself_address));
		assertEquals("展开▼", text(row, R.id.showappthrself_show));
		// A collapsed description shows one line; expanding lifts the limit to Integer.MAX_VALUE.
		assertEquals(1, content.getMaxLines());
		row.findViewById(R.id.showappthrself_show).performClick();
		// The row is fetched again after each click because the list may have rebuilt its child
		// views.
		row = shownRow(list, 1);
		assertEquals("收起▲", text(row, R.id.showappthrself_show));
		assertEquals(Integer.MAX_VALUE, ((TextView) row.findViewById(R.id.showappthrself_content)).getMaxLines());
		row.findViewById(R.id.showappthrself_show).performClick();
		assertEquals("展开▼", text(shownRow(list, 1), R.id.showappthrself_show));
		// A dish without a description has nothing to open.
		assertEquals(View.GONE, shownRow(list, 2).findViewById(R.id.showappthrself_show).getVisibility());
	}
}
