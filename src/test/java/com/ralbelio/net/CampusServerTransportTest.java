/*
 * Drives the local CampusServer through the app's two HTTP helpers, as screens do: NetGetJsonTools
 * for JSON answers and NetTools for XML ones. The tests cover login, the menu tree, the version
 * check and a password change. Each helper reports to a listener that writes its outcome into the
 * shared answer field. await then pumps the main looper until that field is set, returns it and
 * clears it, so requests must be issued and awaited one at a time. The server is started before
 * each test and stopped after it.
 */
package com.ralbelio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetTools;
import com.ralbelio.vo.MenuItemVo;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CampusServer;

/** The stand-in campus server through the app's own transport, as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class CampusServerTransportTest {

	/**
	 * The base URL and app key come from the app config, and every request in these tests is built
	 * on them; JUnit makes a new instance for each test, so they are read again each time.
	 */
	private final GloableApplication app = (GloableApplication) RuntimeEnvironment.getApplication();
	private final String base = app.getAppConfig().getRestfulServer();
	private final String ak = app.getAppConfig().getRestfuAppKey();

	/** What a callback received: "ok:<answer>", "error:<message>" or "timeout". */
	private String answer;

	/**
	 * Each listener folds its three outcomes into one prefixed string so await's callers can tell
	 * success from failure; the request code is ignored, which is why only one request may be
	 * outstanding at a time.
	 */
	private final NetGetJsonTools.OnRequestJsonResult jsonListener = new NetGetJsonTools.OnRequestJsonResult() {
		public void onSuccess(int requestcode, String result) {
			answer = "ok:" + result;
		}

		public void onTimeOut(int requestcode) {
			answer = "timeout";
		}

		public void onError(int requestcode, int errCode, String errMsg) {
			answer = "error:" + errMsg;
		}
	};

	private final NetTools.OnRequestResult xmlListener = new NetTools.OnRequestResult() {
		public void onSuccess(int requestcode, String result) {
			answer = "ok:" + result;
		}

		public void onError(int requestcode, int errorCode, String message) {
			answer = "error:" + message;
		}

		public void onTimeOut(int requestcode) {
			answer = "timeout";
		}
	};

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/**
	 * Polls up to 200 times at 25 ms each, about five seconds, and idles the main looper every
	 * round because the helpers deliver their callbacks there. Clearing answer after reading it
	 * matters: without that, the next await would return this result at once.
	 */
	private String await() throws InterruptedException {
		for (int i = 0; i < 200 && answer == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no answer", answer);
		String got = answer;
		answer = null;
		return got;
	}

	private JSONObject login(String id, String password) throws Exception {
		NetGetJsonTools tools = new NetGetJsonTools();
		tools.setOnRequestJsonResult(jsonListener);
		// id and password go into the query unencoded, so values passed here must not contain
		// characters such as & or = that would split the query.
		tools.getFromUrl(1, base + "WSMemberLogin?ak=" + ak + "&id=" + id + "&password=" + password + "&BDUserID=",
				0, app, false);
		String got = await();
		assertTrue(got, got.startsWith("ok:"));
		// substring(3) strips the "ok:" prefix, leaving the server's JSON text.
		return new JSONObject(got.substring(3));
	}

	/**
	 * Always changes the password of account 20140101, whatever the arguments. It goes through the
	 * XML helper with request code 100 and empty token fields, and returns the prefixed answer so
	 * callers can test for "error:".
	 */
	private String changePassword(String oldPwd, String newPwd) throws Exception {
		NetTools tools = new NetTools();
		tools.setOnRequestResult(xmlListener);
		tools.getFromUrl(100, base + "memberpwdupdate?id=20140101&newPwd=" + newPwd + "&oldPwd=" + oldPwd
				+ "&Access_Token=&Rest_Auth=&APNS_Token=&vid=" + app.getVID(), 0, app);
		return await();
	}

	@Test
	public void aRightPasswordLogsInAndAWrongOneIsRefusedWithTheServersMessage() throws Exception {
		JSONObject good = login("20140101", "123456");
		assertEquals("1", good.getString("status"));
		// Userinfo arrives as a JSON string nested in the answer, so it is parsed a second time to
		// read Name.
		assertEquals("张晓明", new JSONObject(good.getString("Userinfo")).getString("Name"));
		JSONObject bad = login("20140101", "wrong");
		// A wrong password still comes back as a successful request (login asserts the ok:
		// prefix), so the refusal is read from status and a non-empty Msg.
		assertTrue(!"1".equals(bad.getString("status")));
		assertTrue(bad.getString("Msg").length() > 0);
	}

	@Test
	public void theMenuTreeIsParsedIntoItsThreeLevels() throws Exception {
		// MenuMgr needs a real Activity for its cache path under the files directory; setup runs
		// it through create, start and resume.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MenuMgr menus = new MenuMgr();
		// init sends the fetched menu JSON to jsonListener, and the test then parses that text
		// itself with parseJsonMulti.
		menus.init(activity, jsonListener, activity.getFilesDir() + "/Cache/menus");
		String got = await();
		assertTrue(got, got.startsWith("ok:"));
		menus.parseJsonMulti(activity, got.substring(3), "");
		List<MenuItemVo> one = menus.getMenus(1);
		List<MenuItemVo> two = menus.getMenus(2);
		assertTrue(one.size() >= 3);
		assertTrue(menus.getMenus(3).size() > 0);
		int study = 0, service = 0;
		// Second-level items are grouped by their parent's type; the tree must have children under
		// both parent types 2 and 37.
		for (MenuItemVo vo : two) {
			if ("2".equals(vo.getPrntMenuType()))
				study++;
			if ("37".equals(vo.getPrntMenuType()))
				service++;
		}
		assertTrue(study > 0 && service > 0);
	}

	@Test
	public void aNewerVersionIsOnlyAnnouncedToOlderApps() throws Exception {
		NetTools tools = new NetTools();
		tools.setOnRequestResult(xmlListener);
		HWDSAXParser parser = new HWDSAXParser();
		// The same request is sent with current version 1.0 and then 9.9, and only the first
		// answer may report a newer version.
		tools.getFromUrl(10, base + "Newappversionget?&device=android&os=android&CurrentVersion=1.0&vid=&School=1",
				0, app);
		assertEquals("true", parser.parseVersionInfo(await().substring(3)).getHasNewVersion());
		tools.getFromUrl(10, base + "Newappversionget?&device=android&os=android&CurrentVersion=9.9&vid=&School=1",
				0, app);
		assertEquals("false", parser.parseVersionInfo(await().substring(3)).getHasNewVersion());
	}

	@Test
	public void aChangedPasswordReplacesTheOldOne() throws Exception {
		// Unlike a wrong login, a wrong old password is refused through the error callback, and it
		// leaves 123456 in place for the next step to use.
		String refused = changePassword("wrong", "abc123");
		assertTrue(refused, refused.startsWith("error:"));
		assertEquals("ok:", changePassword("123456", "abc123").substring(0, 3));
		// After the change the new password logs in and the old one is refused.
		assertEquals("1", login("20140101", "abc123").getString("status"));
		assertTrue(!"1".equals(login("20140101", "123456").getString("status")));
	}
}
