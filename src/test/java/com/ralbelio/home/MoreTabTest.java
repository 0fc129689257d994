/*
 * Tests the 更多 tab with Robolectric, with CampusServer started before each test and stopped after
 * it. home() opens the home screen and returns only once the new-version dot is shown.
 * checkUpdate() builds on that: it selects the tab, clicks the update entry and waits for the
 * first AlertDialog. The tests check the term rows stored at start, the update offer and its
 * download (compared byte for byte with the file at the stored URL), a forced update whose refusal
 * finishes the activity, and the about-us, QR-code and user-notice screens.
 */
package com.ralbelio.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.AboutUsActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.TwoDimCodeActivity;
import com.ralbelio.activity.UserKnowActivity;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.net.CacheMgr;
import com.ralbelio.vo.TelephoneVo;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CampusServer;
import server.Store;

/** The 更多 tab: the term calendar and version check behind it, about us, the QR codes, the notice. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * Each test runs between a start and a stop of CampusServer, so every screen below is opened
	 * while it is up.
	 */
	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/**
	 * isShown is true only if the view and all of its ancestors are visible and attached to a
	 * window, so a dot inside a tab that is not selected reads false even when the dot itself is
	 * VISIBLE.
	 */
	private static boolean shown(MainActivity main, int id) {
		return main.findViewById(id).isShown();
	}

	/** The home screen once the version answer has shown the 更多 tab's dot. */
	private static MainActivity home() {
		final MainActivity main = AppTest.openHome();
		// Callers can rely on the version answer having arrived, because this returns only after
		// more_new_icon is shown.
		AppTest.idleUntil("the new version's dot", new Callable<Boolean>() {
			public Boolean call() {
				return shown(main, R.id.more_new_icon);
			}
		});
		return main;
	}

	/** Taps 检查更新 and returns the update dialog that the answer opens. */
	private static AlertDialog checkUpdate(MainActivity main) {
		Home.tab(main, R.id.more_tab_layout);
		main.findViewById(R.id.check_update_layout).performClick();
		AppTest.idleUntil("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				// getLatestAlertDialog stays null until a dialog is shown in this test, so the
				// wait ends on the first AlertDialog the click opens.
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theStartStoresTheTermsAndANewerVersionShowsTheMoreTabsDot() {
		MainActivity main = home();
		// The red icon lies inside the 更多 tab, so that tab must be selected before isShown can
		// report it.
		Home.tab(main, R.id.more_tab_layout);
		assertTrue(shown(main, R.id.checkupdate_red_icon));

		ArrayList<TelephoneVo> terms = new ArrayList<TelephoneVo>();
		// The terms are read straight from the phone's database, not from the screen, so this
		// checks what the start saved.
		new TelephoneDataBase().getCalenderData(terms, "");
		assertEquals(2, terms.size());
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// The school year starts in August: from August on, start is the current year; in an
		// earlier month, such as March, it is the year before, so the label reads start-(start+1)
		// either way. Year and month are taken in GMT+8, so near midnight at a month change the
		// result can differ from the machine's own zone.
		int start = today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) >= Calendar.AUGUST ? 0 : 1);
		assertEquals(start + "-" + (start + 1), terms.get(0).getYearofTerm());
		assertEquals("1", terms.get(0).getTerm());
		assertEquals(start + "-09-01", terms.get(0).getCalenderBdate());
		assertEquals((start + 1) + "-07-06", terms.get(1).getCalenderEdate());
	}

	@Test
	public void checkUpdateOffersTheNewVersionWhoseDownloadSavesTheServersFile() throws Exception {
		final MainActivity main = home();
		AlertDialog offer = checkUpdate(main);
		// The title names the version offered by the server's answer, and the negative button
		// reads 以后再说 because this update is optional.
		assertEquals("有可用新版本1.1", shadowOf(offer).getTitle().toString());
		assertEquals("以后再说", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The positive button starts the download, and the test waits until that leads to a
		// started activity, which is the package install intent.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTest.idleUntil("the downloaded package opened", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is found through the install intent's data path and read whole into a
		// byte array.
		byte[] saved = CacheMgr.InputStream2Byte(new FileInputStream(new File(install.getData().getPath())));
		String url = main.getSharedPreferences("shareUtile", 0).getString("apkurl", "");
		assertTrue(url.endsWith("/CampusUpdate.apk"));
		// The package saved on the phone must equal, byte for byte, what the URL stored under
		// apkurl serves.
		assertArrayEquals(CacheMgr.InputStream2Byte(new URL(url).openStream()), saved);
		// Once the pending work has run after the install intent, both new-version dots must be
		// hidden.
		AppTest.idle();
		assertFalse(shown(main, R.id.more_new_icon));
		assertFalse(shown(main, R.id.checkupdate_red_icon));
	}

	@Test
	public void refusingAForcedUpdateLeavesTheApp() throws Exception {
		// The seeded minVersion is raised to 1.1, the version the offer names, which makes the
		// update forced; the negative button then reads 取消. This must happen before home(), whose
		// version answer it changes.
		Store.seed("account").getJSONObject("version").put("minVersion", "1.1");
		MainActivity main = home();
		AlertDialog forced = checkUpdate(main);
		assertEquals("取消", forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppTest.idle();
		// Refusing a forced update finishes the home activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutUsDialsAndOpensTheWebPageBesideTheQrCodesAndTheUserNotice() {
		// openHome is used directly, since no update dialog is needed here.
		MainActivity main = AppTest.openHome();
		Home.tab(main, R.id.more_tab_layout);
		main.findViewById(R.id.about_us).performClick();
		AboutUsActivity about = AppTest.open(AboutUsActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("Android版  V1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
		ListView rows = (ListView) about.findViewById(R.id.about_us_listview);
		// Clicks the row at position 2 with id 2; the view argument is null, so the listener is
		// expected to rely on position or id alone.
		rows.performItemClick(null, 2, 2);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000000000001", dial.getDataString());
		// The row at position 6 opens the web page with ACTION_VIEW.
		rows.performItemClick(null, 6, 6);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.vendor.example", web.getDataString());

		// main's views are still used after the about screen opened, because AppTest.open builds
		// the next screen as a separate activity.
		main.findViewById(R.id.about_twocode_layout).performClick();
		TwoDimCodeActivity codes = AppTest.open(TwoDimCodeActivity.class, shadowOf(main).getNextStartedActivity());
		assertNotNull(((ImageView) codes.findViewById(R.id.ndappimg)).getDrawable());
		assertNotNull(((ImageView) codes.findViewById(R.id.iosimg)).getDrawable());

		main.findViewById(R.id.user_know).performClick();
		final UserKnowActivity notice = AppTest.open(UserKnowActivity.class, shadowOf(main).getNextStartedActivity());
		// The notice text arrives after the screen opens, so the test waits until it begins with
		// 用户须知.
		AppTest.idleUntil("the user notice", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) notice.findViewById(R.id.userknow_content)).getText().toString()
						.startsWith("用户须知");
			}
		});
	}
}
