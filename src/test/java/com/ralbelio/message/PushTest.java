/*
 * Tests pushed messages with Robolectric. MsgService is never started by the framework: each test
 * builds it by hand into the push field, and stop() destroys it after the test, before
 * CampusServer stops. receive() starts the service and waits for an exact row count in the 消息
 * list. runPushIntents() replays the service start and stop intents the app sent. The tests cover
 * the push login following login and logout, storing and notifying, opening each row by its type
 * and then seeing it read, deleting, subscriptions kept by the server, and the push id bound and
 * posted again after a connectivity broadcast.
 */
package com.ralbelio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvitra.service.MsgService;
import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.ChatListActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.MessageMadeActivity;
import com.ralbelio.activity.MessageNotify;
import com.ralbelio.activity.MoviesDetailActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.QuestionActivity;
import com.ralbelio.activity.StartActivity;
import com.ralbelio.data.DataBaseHelper;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.Preferences;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.ZSMsgVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;
import server.Store;

/** Messages pushed to the app: received, listed in the 消息 tab, opened by type, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final GloableApplication app = AppTest.app();
	/**
	 * Holds the one MsgService this test runs, or null when none runs; runPushIntents keeps it to
	 * at most one.
	 */
	private ServiceController<MsgService> push;
	/**
	 * Set by subscriptions() so the calling test can click the subscription screen's post button.
	 */
	private MessageMadeActivity made;

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stop() {
		// The service is destroyed before the server stops.
		if (push != null)
			push.destroy();
		CampusServer.stop();
	}

	/** The 消息 tab of a new home screen, with its list. */
	private ListView messageTab(MainActivity main) {
		main.findViewById(R.id.message_tab_layout).performClick();
		AppTest.idle();
		return (ListView) AppTest.findShown(main.getWindow().getDecorView(), R.id.message_listview, null);
	}

	/** Starts the push service (as the app does at its start) and waits for rows messages in the list. */
	private void receive(final ListView list, final int rows) {
		// Creating the service is what starts delivery here. The wait ends when the list holds
		// exactly rows entries, not at least that many.
		push = Robolectric.buildService(MsgService.class).create();
		AppTest.idleUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
	}

	/** Does what Android does with the push service Intents the app sent: a stop ends it, a start creates it. */
	private void runPushIntents() {
		// Every pending stop intent is drained first and ends the running service; then, of the
		// pending start intents, only the first builds a new service. If the app sent a stop and a
		// start, this leaves one fresh service, whichever order they came in.
		while (shadowOf(app).getNextStoppedService() != null)
			if (push != null) {
				push.destroy();
				push = null;
			}
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;)
			if (push == null)
				push = Robolectric.buildService(MsgService.class, start).create();
	}

	private static int chatsStored() {
		// Each chat received is one row of tblMessage, so this count is the number of chats stored
		// on the phone.
		Cursor c = DataBaseHelper.queryData("select count(*) from tblMessage", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void thePushLoginFollowsTheUserWhoLogsInAndOut() throws Exception {
		// This clears the service intents left by the app's start, before anyone has logged in.
		runPushIntents(); // the app's start, logged out
		AppTest.login("20140101", "123456");
		// This applies the service intents that the login sent.
		runPushIntents();
		ChatTest.textFrom("20140102", "20140101", "晚上一起去图书馆吗？");
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppTest.idleUntil("a notification", new Callable<Boolean>() {
			public Boolean call() {
				// The pushed chat is shown as a notification with id 2.
				return shadowOf(nm).getNotification(2) != null;
			}
		});
		// the user taps the notification: the home screen opens on the 消息 tab
		MainActivity main = AppTest.open(MainActivity.class, shadowOf(shadowOf(nm).getNotification(2).contentIntent)
				.getSavedIntent());
		final ListView list = (ListView) AppTest.findShown(main.getWindow().getDecorView(), R.id.message_listview, null);
		AppTest.idleUntil("the notices and the chat", new Callable<Boolean>() {
			public Boolean call() {
				// Six rows are the five notices plus the chat row at position 0, whose status
				// counts unread chats, here 1.
				return list.getCount() == 6 && "1".equals(row(list, 0).getStatue());
			}
		});
		assertEquals(1, chatsStored());

		// logged out through 更多, the app takes none of the user's messages (they wait on the server)
		main.findViewById(R.id.more_tab_layout).performClick();
		main.findViewById(R.id.login_layout).performClick();
		// Confirms the logout dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTest.idle();
		// This applies the stop intent that the logout sent.
		runPushIntents();
		ChatTest.textFrom("20140102", "20140101", "在吗？");
		// Forty idle rounds give a running service the chance to take the text; the count staying
		// at 1 shows nothing was received.
		for (int i = 0; i < 40; i++)
			AppTest.idle();
		assertEquals(1, chatsStored());
	}

	private static ZSMsgVo row(ListView list, int i) {
		return (ZSMsgVo) list.getAdapter().getItem(i);
	}

	@Test
	public void aPushedMessageIsStoredNotifiedAndListed() {
		AppTest.login("20140101", "123456");
		MainActivity main = AppTest.open(MainActivity.class, new Intent());
		ListView list = messageTab(main);
		// Another tab is selected first, so the 消息 tab's dot can show when messages arrive.
		main.findViewById(R.id.news_tab_layout).performClick(); // the dot shows on another tab
		receive(list, 6);
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_new_icon).getVisibility());
		assertEquals("2014年中秋节放假安排", row(list, 1).getTitle());
		assertEquals("9月6日至8日放假，共3天。", row(list, 1).getBody());
		assertEquals("0", row(list, 1).getStatue());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 2 carries the intent that reopens the home screen on the 消息
		// tab.
		Notification n = shadowOf(nm).getNotification(2);
		assertNotNull(n);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		MainActivity again = AppTest.open(MainActivity.class, open);
		assertEquals("消息", ((TextView) again.findViewById(R.id.title_label)).getText().toString());
		assertEquals(6, ((ListView) AppTest.findShown(again.getWindow().getDecorView(), R.id.message_listview, null))
				.getCount());
	}

	@Test
	public void aMessageOpensByItsTypeAndThenReadsAsRead() {
		AppTest.login("20140101", "123456");
		// A controller is kept, unlike open(), so the home screen can be paused and resumed below.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = messageTab(home.get());
		receive(list, 6);
		// The expected screen for each list position: row 0 is the chat row, and rows 1 to 5 are
		// the notices.
		List<Class<? extends Activity>> screens = Arrays.asList(ChatListActivity.class, NewsDetailActivity.class,
				MoviesDetailActivity.class, QuestionActivity.class, MessageNotify.class, NewsDetailActivity.class);
		Intent[] opened = new Intent[screens.size()];
		for (int i = 0; i < opened.length; i++) {
			shadowOf(list).performItemClick(i);
			opened[i] = shadowOf(home.get()).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), opened[i].getComponent().getClassName());
			// Row 0 opens the chat list and is not checked for a MsgCode.
			if (i > 0)
				assertEquals(row(list, i).getMsgCode(), opened[i].getStringExtra("MsgCode"));
			// Each opened screen is set up, so it runs its own start before the read status is
			// checked.
			Robolectric.buildActivity(screens.get(i), opened[i]).setup();
		}
		assertEquals("M1", opened[2].getStringExtra("NewsId"));
		assertEquals("302", opened[3].getStringExtra("newsId"));
		assertEquals("期中考试安排", opened[4].getStringExtra("MsgTitle"));
		assertEquals("NOTICE", opened[5].getStringExtra("DetailType"));
		assertEquals("401", opened[5].getStringExtra("newsId"));

		// Pausing and resuming the home screen refreshes the list, after which every notice row
		// has status 1.
		home.pause().resume();
		for (int i = 1; i < 6; i++)
			assertEquals(row(list, i).getTitle(), "1", row(list, i).getStatue());
	}

	/** Long-presses a row and picks an item of its menu. */
	private void menu(ListView list, int row, String item) {
		// Calls the long-click listener directly. getChildAt(row) equals the row at that position
		// only while the list is scrolled to its top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.dialog_listview);
		shadowOf(items).clickFirstItemContainingText(item);
		AppTest.idle();
	}

	@Test
	public void deleteOneMessageTheTickedOnesOrAll() {
		AppTest.login("20140101", "123456");
		ListView list = messageTab(AppTest.open(MainActivity.class, new Intent()));
		receive(list, 6);
		// Only positions 1 to 5 are recorded; position 0 is the chat row.
		String[] titles = new String[6];
		for (int i = 1; i < 6; i++)
			titles[i] = row(list, i).getTitle();
		// Worked example: the list [chat, t1..t5] loses t1, so it has 5 rows and t2 moves to
		// position 1.
		menu(list, 1, "删除本条");
		assertEquals(5, list.getCount());
		assertEquals(titles[2], row(list, 1).getTitle());

		// With [chat, t2, t3, t4, t5] on screen, ticking children 1 and 3 marks t2 and t4.
		// Deleting the ticked rows leaves [chat, t3, t5], and the row long-pressed only opens the
		// menu.
		list.getChildAt(1).findViewById(R.id.message_item_chk).performClick();
		list.getChildAt(3).findViewById(R.id.message_item_chk).performClick();
		menu(list, 2, "删除勾选");
		assertEquals(3, list.getCount());
		assertEquals(titles[3], row(list, 1).getTitle());
		assertEquals(titles[5], row(list, 2).getTitle());

		// Deleting all removes every notice but keeps the chat row.
		menu(list, 1, "删除所有");
		assertEquals(1, list.getCount());
		assertEquals("Chat", row(list, 0).getMsgType());
	}

	/**
	 * Searches linearly by menu name and fails the test with an AssertionError if the name is
	 * missing.
	 */
	private static int typeRow(ListView types, String name) {
		for (int i = 0; i < types.getCount(); i++)
			if (name.equals(((MenuItemVo) types.getAdapter().getItem(i)).getMenuName()))
				return i;
		throw new AssertionError("no message type " + name);
	}

	private static String taken(ListView types, String name) {
		return ((MenuItemVo) types.getAdapter().getItem(typeRow(types, name))).getIsRead();
	}

	/** 消息 → ···: the message types of the subscription screen. */
	private ListView subscriptions(MainActivity main) {
		messageTab(main);
		// The title's right-hand text opens the subscription screen.
		main.findViewById(R.id.title_right_tv).performClick();
		made = AppTest.open(MessageMadeActivity.class, shadowOf(main).getNextStartedActivity());
		final ListView types = (ListView) made.findViewById(R.id.lv_messagemade_list);
		AppTest.idleUntil("the message types", new Callable<Boolean>() {
			public Boolean call() {
				// The screen is ready once all eight message types are listed.
				return types.getCount() == 8;
			}
		});
		return types;
	}

	@Test
	public void subscriptionsAreKeptByTheServerAndDecideWhatIsPushed() {
		AppTest.login("20140101", "123456");
		MainActivity main = AppTest.open(MainActivity.class, new Intent());
		ListView types = subscriptions(main);
		assertEquals("0", taken(types, "二手交易"));
		assertEquals("1", taken(types, "后勤通知"));
		// Each click toggles a type, so 二手交易 becomes taken and 后勤通知 dropped before the choice is
		// posted.
		shadowOf(types).performItemClick(typeRow(types, "二手交易"));
		shadowOf(types).performItemClick(typeRow(types, "后勤通知"));
		made.findViewById(R.id.messagemade_post_tv).performClick();
		AppTest.idleUntil("the choice sent", new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// the choice lives on the server: with the phone's copy undone, the next start brings it back
		new TitleDataBase().UpdataOfIsRead("20140101", "1023", "0");
		// A new start screen is set up so the start's fetch of the message types runs again.
		Robolectric.buildActivity(StartActivity.class).setup();
		AppTest.idleUntil("the types stored by the start", new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<MenuItemVo> stored = new ArrayList<MenuItemVo>();
				new TitleDataBase().getMsgReadData(stored, "20140101", "1023", "", "");
				return stored.get(0).getIsRead().equals("1");
			}
		});
		types = subscriptions(main);
		assertEquals("1", taken(types, "二手交易"));
		assertEquals("0", taken(types, "后勤通知"));

		// With the choice changed, the pushed notices follow it: one type now arrives and another
		// no longer does.
		ListView list = messageTab(main);
		receive(list, 6);
		List<String> pushed = new ArrayList<String>();
		for (int i = 1; i < 6; i++)
			pushed.add(row(list, i).getMsgType());
		assertTrue(pushed.contains("LostNotify"));
		assertFalse(pushed.contains("Question"));
	}

	@Test
	public void theBaiduPushIdIsBoundPostedAndBoundAgainWhenTheNetworkReturns() throws Exception {
		AppTest.login("20140101", "123456");
		AppTest.open(MainActivity.class, new Intent());
		// The user's record in the server's seeded data, where a posted push id lands.
		final JSONObject user = Store.find(Store.seed("account").getJSONArray("users"), "id", "20140101");
		AppTest.idleUntil("the push id posted", new Callable<Boolean>() {
			public Boolean call() {
				return user.optString("BDUserID").length() > 0;
			}
		});
		// The id the app posted must be the same one it kept in its preferences.
		final String id = Preferences.getBDuserid();
		assertEquals(id, user.optString("BDUserID"));

		// The id is cleared on both sides before the connectivity broadcast, so the wait can end
		// only after the app binds the id again and posts it anew.
		Preferences.setBDuserid("");
		user.remove("BDUserID");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppTest.idleUntil("the push id bound and posted again", new Callable<Boolean>() {
			public Boolean call() {
				return user.optString("BDUserID").equals(id);
			}
		});
		assertEquals(id, Preferences.getBDuserid());
	}
}
