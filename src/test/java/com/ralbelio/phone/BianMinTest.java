/*
 * Drives the directory screen through Robolectric against a local CampusServer that runs for the
 * length of each test. openDirectory reaches the screen through the home menu and waits for its
 * first ten rows. pickType taps an entry in whichever popup list was shown last, and search types
 * a key and presses the find button. The tests cover paging to the last page, narrowing by type
 * and then by key, dialling from a detail screen, adding an entry while logged in, and the checks
 * that refuse an entry before it is sent.
 */
package com.ralbelio.phone;

import static com.ralbelio.phone.PhoneUi.click;
import static com.ralbelio.phone.PhoneUi.idleUntilFooter;
import static com.ralbelio.phone.PhoneUi.idleUntilRows;
import static com.ralbelio.phone.PhoneUi.idleUntilToast;
import static com.ralbelio.phone.PhoneUi.scrollToEnd;
import static com.ralbelio.phone.PhoneUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.BianMinActivity;
import com.ralbelio.activity.BianMinAddActivity;
import com.ralbelio.activity.BianMinDetailActivity;
import com.ralbelio.activity.LoginActivity;
import com.ralbelio.vo.TelephoneVo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** The 便民电话 directory (ShowApp 21): types, search, paging, details, adding an entry. */
@RunWith(RobolectricTestRunner.class)
public class BianMinTest {

	/**
	 * Started before every test, so each test's requests reach a server of their own.
	 */
	@Before
	public void startServer() {
		CampusServer.start();
	}

	/**
	 * Stopped after every test, so the next test's start runs against a stopped server.
	 */
	@After
	public void stopServer() {
		CampusServer.stop();
	}

	private static BianMinActivity openDirectory() {
		// The screen is opened from the Intent that the home menu entry started, not built by
		// hand.
		BianMinActivity screen = AppTest.open(BianMinActivity.class,
				AppTest.openMenu(AppTest.openHome(), false, "便民信息"));
		// Ten rows is the first page: test one scrolls once more and gets 11, with the footer
		// saying everything is loaded.
		idleUntilRows((ListView) screen.findViewById(R.id.bianmin_listview), 10);
		return screen;
	}

	/** Picks the type at position in the list the last shown popup holds. */
	private static void pickType(int position) {
		// Reads the most recent popup, so call this right after the click that opens it; otherwise
		// an older popup's list would be tapped.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.dialog_listview);
		// The position counts as the popup's list counts. Callers pass 1 and 2, and the add test
		// reads back the type label that position 2 gives.
		click(types, position);
	}

	private static void search(BianMinActivity screen, String key) {
		((EditText) screen.findViewById(R.id.bianmin_find_et)).setText(key);
		// The key takes effect only on this click; the second test shows that a key typed but not
		// searched leaves paging unfiltered.
		screen.findViewById(R.id.bianmin_find_tv).performClick();
	}

	@Test
	public void theEntriesArePagedFilteredByTypeAndKeyAndAnEntryIsDialled() {
		BianMinActivity screen = openDirectory();
		ListView list = (ListView) screen.findViewById(R.id.bianmin_listview);
		// Scrolling to the end and resting there asks for the next page: 10 rows become 11, and no
		// more follow.
		scrollToEnd(list, screen);
		idleUntilRows(list, 11);
		idleUntilFooter(list, "数据全部加载完毕");

		screen.findViewById(R.id.bianmin_type_tv).performClick();
		// Type position 1 leaves 3 rows, and the key then narrows those to 1.
		pickType(1);
		idleUntilRows(list, 3);
		search(screen, "邮政");
		idleUntilRows(list, 1);
		// Position 1 is the first data row, because PhoneUi counts the header as position 0.
		assertEquals("邮政所", text(list, 1, R.id.public_company));

		click(list, 1);
		BianMinDetailActivity detail = AppTest.open(BianMinDetailActivity.class,
				shadowOf(screen).getNextStartedActivity());
		assertEquals("周女士", text(detail.getWindow().getDecorView(), R.id.bianmindetail_name));
		// The first phone field starts an ACTION_DIAL Intent with a tel: URI, so it opens the
		// dialer without placing the call.
		detail.findViewById(R.id.bianmindetail_tell1).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0731-84650007", dial.getDataString());
	}

	@Test
	public void aKeyTypedButNotSearchedLeavesTheNextPageToTheShownList() {
		BianMinActivity screen = openDirectory();
		ListView list = (ListView) screen.findViewById(R.id.bianmin_listview);
		((EditText) screen.findViewById(R.id.bianmin_find_et)).setText("邮政");
		scrollToEnd(list, screen);
		idleUntilRows(list, 11);
		idleUntilFooter(list, "数据全部加载完毕");
	}

	@Test
	public void aLoggedInUserAddsAnEntryThatTheListThenShows() {
		// Logging in first makes the add button open the add screen; the last test shows that
		// without a login it opens LoginActivity.
		AppTest.login("20140101", "123456");
		BianMinActivity screen = openDirectory();
		screen.findViewById(R.id.detail_title_right_tv).performClick();
		BianMinAddActivity add = AppTest.open(BianMinAddActivity.class, shadowOf(screen).getNextStartedActivity());
		((EditText) add.findViewById(R.id.bianmingadd_company_tv)).setText("校园打印店");
		((EditText) add.findViewById(R.id.bianmingadd_name_tv)).setText("孙老板");
		((EditText) add.findViewById(R.id.bianminadd_pohone_et)).setText("13974100012");
		View type = add.findViewById(R.id.bianmingadd_type_tv);
		// The type field opens its popup on a touch down followed by a touch up; pickType then
		// reads that popup.
		type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		pickType(2);
		// Type position 2 puts 生活维修 into the field, the same type the list is filtered by
		// afterwards.
		assertEquals("生活维修", text(add.getWindow().getDecorView(), R.id.bianmingadd_type_tv));
		add.findViewById(R.id.bianminadd_post).performClick();
		idleUntilToast("提交成功！");
		// After the success toast, the add screen is finishing, so control is back on the
		// directory.
		assertTrue(add.isFinishing());

		ListView list = (ListView) screen.findViewById(R.id.bianmin_listview);
		screen.findViewById(R.id.bianmin_type_tv).performClick();
		// With the same type picked, the list grows to 4 rows and the new entry is its first data
		// row.
		pickType(2);
		idleUntilRows(list, 4);
		assertEquals("校园打印店", text(list, 1, R.id.public_company));
	}

	@Test
	public void addingAsksForALoginAndABlankCompanyNameOrPhoneIsRefusedBeforeSending() {
		BianMinActivity screen = openDirectory();
		screen.findViewById(R.id.detail_title_right_tv).performClick();
		// No one is logged in here, so the add button starts the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent()
				.getClassName());
		// The add screen is opened directly with an empty type list under "TypeListData",
		// bypassing the login step.
		BianMinAddActivity add = AppTest.open(BianMinAddActivity.class,
				new Intent().putExtra("TypeListData", new ArrayList<TelephoneVo>()));
		View post = add.findViewById(R.id.bianminadd_post);
		// Each field is paired by index with the refusal toast that is expected while that field
		// is still blank.
		int[] fields = { R.id.bianmingadd_company_tv, R.id.bianmingadd_name_tv, R.id.bianminadd_pohone_et };
		String[] refusals = { "单位名称不能为空！", "联系人姓名不能为空！", "电话号码不能为空！" };
		// Trace: pass 0 posts with all fields blank and gets the company refusal, then fills
		// company with "x". Pass 1 gets the name refusal, and pass 2 the phone refusal. A
		// still-enabled post button stands for nothing having been sent.
		for (int i = 0; i < fields.length; i++) {
			post.performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertTrue("nothing was sent", post.isEnabled());
			((EditText) add.findViewById(fields[i])).setText("x");
		}
	}
}
