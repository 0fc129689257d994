package com.ralbelio.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvitra.service.MsgService;
import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.ChatListActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.MessageGroupInfoActivity;
import com.ralbelio.activity.MessageInfoActivity;
import com.ralbelio.activity.MyTelephoneActivity;
import com.ralbelio.activity.MyTelephoneClassActivity;
import com.ralbelio.activity.MyTelephoneDetailActivity;
import com.ralbelio.data.ChatDataBase;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.ZSMsgVo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.CampusServer;

/** Chat: texts sent from the phone book reach the other person's app through the push port. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private ServiceController<MsgService> push;
	/** The 消息 tab's list of the app receiveAs opened. */
	private ListView messages;

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stop() {
		if (push != null)
			push.destroy();
		CampusServer.stop();
	}

	/** Waits until the list holds a row with this text. */
	private static int rowWith(final ListView list, final String text) {
		AppTest.idleUntil("a row " + text, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
			}
		});
		return shadowOf(list).findIndexOfItemContainingText(text);
	}

	/** A view of the row with this text, as the list's adapter makes it (to click inside the row). */
	private static View row(ListView list, String text) {
		return list.getAdapter().getView(rowWith(list, text), null, list);
	}

	/** Clicks the row with this text; returns the screen it opened. */
	private static <T extends Activity> T pick(Activity screen, int list, String text, Class<T> next) {
		ListView rows = (ListView) screen.findViewById(list);
		shadowOf(rows).performItemClick(rowWith(rows, text));
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), it.getComponent().getClassName());
		return AppTest.open(next, it);
	}

	/**
	 * 服务 → 我的通讯录 → 2014级: the classes of the logged-in student's grade. The home screen is
	 * closed afterwards, as the next login's broadcast would reach its news pages.
	 */
	private static MyTelephoneClassActivity gradeClasses() {
		final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		AppTest.idleUntil("the menu tree", new Callable<Boolean>() {
			public Boolean call() {
				home.get().findViewById(R.id.service_tab_layout).performClick();
				AppTest.idle();
				ListView grid = (ListView) AppTest.findShown(home.get().getWindow().getDecorView(),
						R.id.servicenew_listview, null);
				return grid != null && grid.getCount() > 0;
			}
		});
		Intent it = AppTest.openMenu(home.get(), false, "我的通讯录");
		home.pause().stop().destroy();
		return pick(AppTest.open(MyTelephoneActivity.class, it), R.id.jinpincourse_listview, "2014级",
				MyTelephoneClassActivity.class);
	}

	/** Types the text, sends it and waits until the screen shows it as sent. */
	private static void send(Activity chat, String text) {
		final EditText input = (EditText) chat.findViewById(R.id.messageinfo_et);
		final ListView list = (ListView) chat.findViewById(R.id.messageinfo_listview);
		final int before = list.getCount();
		input.setText(text);
		chat.findViewById(R.id.messageinfo_post).performClick();
		AppTest.idleUntil("the text sent", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == before + 1 && input.getText().length() == 0;
			}
		});
	}

	private void startPush() {
		if (push != null)
			push.destroy();
		push = Robolectric.buildService(MsgService.class).create();
	}

	/** What the other person's app posts to WSUserPushMessges, as MessageInfoActivity does. */
	static void textFrom(String from, String to, String text) throws Exception {
		JSONObject m = new JSONObject().put("FromID", from).put("Content", URLEncoder.encode(text, "utf-8"))
				.put("ChatType", "1").put("To", new JSONArray().put(new JSONObject().put("ToID", to)));
		HttpURLConnection c = (HttpURLConnection) new URL(AppTest.app().getAppConfig().getRestfulServer()
				+ "WSUserPushMessges").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("id=" + from + "&MsgJson=" + URLEncoder.encode(m.toString(), "utf-8")).getBytes("utf-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	/**
	 * Logs in, opens the 消息 tab and waits until the push port has delivered what waits: the five
	 * notices the user subscribes to (no one else's) and unreadChats chats.
	 */
	private ZSMsgVo receiveAs(String account, final int unreadChats) {
		AppTest.login(account, "123456");
		MainActivity main = AppTest.open(MainActivity.class, new Intent());
		main.findViewById(R.id.message_tab_layout).performClick();
		AppTest.idle();
		messages = (ListView) AppTest.findShown(main.getWindow().getDecorView(), R.id.message_listview, null);
		startPush();
		AppTest.idleUntil(unreadChats + " unread chats", new Callable<Boolean>() {
			public Boolean call() {
				return messages.getCount() == 6
						&& String.valueOf(unreadChats).equals(((ZSMsgVo) messages.getAdapter().getItem(0)).getStatue());
			}
		});
		return (ZSMsgVo) messages.getAdapter().getItem(0);
	}

	@Test
	public void aTextToOneOrToSeveralTickedContactsReachesTheRecipientsChat() throws Exception {
		AppTest.login("20140101", "123456");
		MyTelephoneDetailActivity members = pick(gradeClasses(), R.id.mytelephoneclass_listview, "农学1401班",
				MyTelephoneDetailActivity.class);
		ListView rows = (ListView) members.findViewById(R.id.mytell_list_view);
		row(rows, "王丽").findViewById(R.id.per_item_ck).performClick();
		members.findViewById(R.id.mytell_postinfomation).performClick();
		send(AppTest.open(MessageInfoActivity.class, shadowOf(members).getNextStartedActivity()), "明天一起去图书馆吗？");
		row(rows, "林峰").findViewById(R.id.per_item_ck).performClick();
		members.findViewById(R.id.mytell_postinfomation).performClick();
		send(AppTest.open(MessageInfoActivity.class, shadowOf(members).getNextStartedActivity()), "周五晚上班会");

		assertEquals("周五晚上班会", receiveAs("20140102", 2).getBody());
		ChatListActivity chats = pick((Activity) messages.getContext(), R.id.message_listview, "新消息会话",
				ChatListActivity.class);
		final ListView list = (ListView) chats.findViewById(R.id.chatlist_listview);
		assertEquals(1, list.getCount());
		ChatVo from = (ChatVo) list.getAdapter().getItem(0);
		assertEquals("张晓明", from.getCodeName());
		assertEquals("2", from.getIsNew());

		MessageInfoActivity talk = pick(chats, R.id.chatlist_listview, "张晓明", MessageInfoActivity.class);
		final ListView said = (ListView) talk.findViewById(R.id.messageinfo_listview);
		assertEquals(2, said.getCount());
		assertEquals("明天一起去图书馆吗？", ((ChatVo) said.getAdapter().getItem(0)).getContent());
		assertEquals("1", ((ChatVo) said.getAdapter().getItem(0)).getIsComMsg());
		send(talk, "好的");
		assertEquals("0", ((ChatVo) list.getAdapter().getItem(0)).getIsNew());

		// the open conversation shows its contact's next text at once, and only theirs
		textFrom("20140101", "20140102", "图书馆见");
		textFrom("10010", "20140102", "明天的课调到下午");
		AppTest.idleUntil("two conversations", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 2;
			}
		});
		assertEquals(4, said.getCount());
		assertEquals("图书馆见", ((ChatVo) said.getAdapter().getItem(3)).getContent());
	}

	@Test
	public void aMessageToAClassReachesEachMember() throws Exception {
		AppTest.login("20140101", "123456");
		MyTelephoneClassActivity classes = gradeClasses();
		ListView list = (ListView) classes.findViewById(R.id.mytelephoneclass_listview);
		row(list, "农学1401班").findViewById(R.id.title_img_item_img).performClick();
		final MessageGroupInfoActivity group = AppTest.open(MessageGroupInfoActivity.class,
				shadowOf(classes).getNextStartedActivity());
		AppTest.idleUntil("the class members", new Callable<Boolean>() {
			public Boolean call() {
				return group.findViewById(R.id.messageinfo_post).isEnabled();
			}
		});
		send(group, "请各位同学周五交作业");

		// a reply pushed while the class screen is open is kept for the conversation with its sender
		startPush();
		textFrom("20140102", "20140101", "收到");
		AppTest.idleUntil("the reply", new Callable<Boolean>() {
			public Boolean call() {
				return new ChatDataBase().getMsgCoutNew("20140101", "20140102") == 1;
			}
		});
		assertEquals(1, ((ListView) group.findViewById(R.id.messageinfo_listview)).getCount());

		assertEquals("请各位同学周五交作业", receiveAs("20140102", 1).getBody());
	}
}
