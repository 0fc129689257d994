/*
 * Checks the service and study menu screens opened from the home screen with AppTest.openMenu. The
 * coverage runs through public lists and a detail page, a notice list longer than one page,
 * third-level tabs, lost-and-found posting and search, and menu web pages. Where a screen loads a
 * WebView, the test reads the URL it loaded from the Robolectric shadow and compares it with the
 * expected query. It then fetches that URL from the server with AppTest.fetch to check the page's
 * content. pubRows and waitFinished wrap looper waits these tests need more than once.
 */
package com.ralbelio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.InfomationPostActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.PubListActivity;
import com.ralbelio.activity.PubListDetailActivity;
import com.ralbelio.activity.PubNewWebviewActivity;
import com.ralbelio.activity.PubWebviewActivity;
import com.ralbelio.activity.ScoreFindActivity;
import com.ralbelio.activity.ThrServMenuActivity;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** The 服务 and 学习 menus of this area: the PubLists, the third-level tabs, lost and found, web pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsMenuTest {

	/**
	 * Expected URLs are built on this base, so it has to match the server address in the app
	 * config.
	 */
	private static final String SERVER = "http://127.0.0.1:18080/";

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	@Test
	public void mailMeetingAndNewsListsShowTheUsersRowsAndOneOpensAsAPage() throws Exception {
		MainActivity main = News.home("20140101");
		// pubRows waits for the all-loaded footer, so these are whole lists for this account: 1
		// meeting notice and 7 news rows.
		assertEquals(1, pubRows(main, "会议通知"));
		assertEquals(7, pubRows(main, "校园新闻"));
		PubListActivity mails = AppTest.open(PubListActivity.class, AppTest.openMenu(main, false, "校长信箱"));
		ListView rows = (ListView) mails.findViewById(R.id.public_listview);
		News.waitRows(rows, 2);
		// Of the two mails, adapter position 1 opens one whose detail WebView URL carries the app
		// key, the user id, the mail's ID and MsgType Mail.
		rows.performItemClick(null, 1, 0);
		PubListDetailActivity mail = AppTest.open(PubListDetailActivity.class, shadowOf(mails).getNextStartedActivity());
		WebView web = (WebView) mail.findViewById(R.id.webView1);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(SERVER + "PubListDetail?ak=campus-app-key&id=20140101&ID=m1&MsgType=Mail&Status=", url);
		// The page is fetched directly to check that it holds both the letter and its reply.
		String html = AppTest.fetch(url);
		assertTrue(html, html.contains("建议延长图书馆开放时间") && html.contains("回复：已转图书馆办理"));
		// The WebView stays hidden until the page finishes; calling the client's onPageFinished by
		// hand makes it visible.
		assertEquals(View.GONE, web.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	/** The list counts all its rows against Count, so the end of a list of two pages is found. */
	@Test
	public void theEndOfANoticeListLongerThanAPageIsFound() {
		MainActivity main = News.home("20140101");
		PubListActivity notices = AppTest.open(PubListActivity.class, AppTest.openMenu(main, false, "校园公告"));
		ListView rows = (ListView) notices.findViewById(R.id.public_listview);
		// The first page holds 10 notices and the end scroll loads 3 more, 13 in all. The
		// all-loaded footer then shows the list stopped at Count instead of asking for a third
		// page.
		News.waitRows(rows, 10);
		News.scrollToEnd(rows);
		News.waitRows(rows, 13);
		assertEquals("数据全部加载完毕", News.footer(rows));
	}

	@Test
	public void theThirdLevelMenusShowAsTabs() {
		MainActivity main = News.home("20140101");
		ThrServMenuActivity guide = AppTest.open(ThrServMenuActivity.class, AppTest.openMenu(main, false, "办事指南"));
		View root = guide.getWindow().getDecorView();
		LinearLayout tabs = (LinearLayout) guide.findViewById(R.id.sermenu_layout);
		// The guide has two third-level menus, drawn as two tab children; the first tab's list
		// loads on open with 2 rows.
		assertEquals(2, tabs.getChildCount());
		News.waitRows(News.waitList(root, R.id.news_top_label, "学生证补办流程"), 2);
		// Clicking the second tab swaps in that menu's list, which is found by its own headline.
		tabs.getChildAt(1).performClick();
		ListView staff = News.waitList(root, R.id.news_top_label, "教职工请假审批流程");
		assertEquals(1, News.rows(staff));
		staff.performItemClick(null, 1, 0);
		Intent it = shadowOf(guide).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());
		// The detail screen's title is the tab's menu name, passed as titlename.
		assertEquals("教职工事务", it.getStringExtra("titlename"));
	}

	@Test
	public void lostAndFoundTakesANewPostAndFindsItByKeyword() {
		MainActivity main = News.home("20140101");
		ThrServMenuActivity lost = AppTest.open(ThrServMenuActivity.class, AppTest.openMenu(main, false, "失物招领"));
		View root = lost.getWindow().getDecorView();
		// Lost-and-found rows show their text in news_item_title, so the list is found through a
		// row title instead of a top label.
		ListView rows = News.waitList(root, R.id.news_item_title, "寻找丢失的校园卡");
		assertEquals(2, News.rows(rows));

		root.findViewById(R.id.service_bottm_post).performClick();
		ShadowActivity.IntentForResult posting = shadowOf(lost).getNextStartedActivityForResult();
		// The post button starts InfomationPostActivity for a result, and MenuType carries this
		// menu's type so the post lands in this list.
		assertEquals("431", posting.intent.getStringExtra("MenuType"));
		InfomationPostActivity post = AppTest.open(InfomationPostActivity.class, posting.intent);
		post.findViewById(R.id.detail_title_right_tv).performClick();
		// Submitting with an empty title is answered with a toast asking for one.
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.infomation_title_name)).setText("寻找蓝色校园卡套");
		((EditText) post.findViewById(R.id.infomation_context)).setText("图书馆二楼丢失，内有校园卡。");
		post.findViewById(R.id.detail_title_right_tv).performClick();
		// After the post succeeds the screen finishes with IsChange set. Robolectric does not hand
		// the result back by itself, so receiveResult delivers it to the list screen, which then
		// reloads.
		waitFinished(post);
		assertTrue(shadowOf(post).getResultIntent().getBooleanExtra("IsChange", false));
		shadowOf(lost).receiveResult(posting.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		News.waitRows(rows, 3);
		// The new post comes first, with the poster's name as its summary.
		assertEquals("寻找蓝色校园卡套", News.text(rows, 0, R.id.news_item_title));
		assertEquals("张晓明", News.text(rows, 0, R.id.news_item_summary));

		((EditText) root.findViewById(R.id.service_list_find_et)).setText("校园卡");
		// A keyword search narrows the list to the 2 titles containing it, with the new post first
		// and the older one second.
		root.findViewById(R.id.service_list_find_tv).performClick();
		News.waitRows(rows, 2);
		assertEquals("寻找丢失的校园卡", News.text(rows, 1, R.id.news_item_title).toString());
	}

	/** The menus' web pages: each WebView loads the menu's URL with the query its screen builds. */
	@Test
	public void menuWebPagesLoadTheMenusUrls() throws Exception {
		MainActivity main = News.home("20140101");
		ScoreFindActivity scores = AppTest.open(ScoreFindActivity.class, AppTest.openMenu(main, true, "成绩查询"));
		String url = shadowOf((WebView) scores.findViewById(R.id.webView1)).getLastLoadedUrl();
		// StuCode is the logged-in id, and MenuId and Nid go empty.
		assertEquals(SERVER + "ScoreQuery?ak=campus-app-key&id=20140101&StuCode=20140101&MenuId=&Nid=", url);
		assertTrue(AppTest.fetch(url).contains("<td>高等数学</td><td>92</td>"));

		PubWebviewActivity welcome = AppTest.open(PubWebviewActivity.class, AppTest.openMenu(main, false, "迎新专栏"));
		WebView web = (WebView) welcome.findViewById(R.id.pub_webview);
		url = shadowOf(web).getLastLoadedUrl();
		assertEquals(SERVER + "WelcomePage?id=20140101&ak=campus-app-key", url);
		String html = AppTest.fetch(url);
		assertTrue(html, html.contains("欢迎你，张晓明"));
		// The welcome page's first link is taken from its HTML, with &amp; turned back into & as a
		// browser would before following it.
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		assertTrue(link.find());
		String guideUrl = link.group(1).replace("&amp;", "&");
		// A true return means the screen handles the link itself by starting
		// PubNewWebviewActivity, which must then load the very same URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, guideUrl));
		Intent it = shadowOf(welcome).getNextStartedActivity();
		PubNewWebviewActivity guide = AppTest.open(PubNewWebviewActivity.class, it);
		url = shadowOf((WebView) guide.findViewById(R.id.pub_webview)).getLastLoadedUrl();
		assertEquals(guideUrl, url);
		assertTrue(AppTest.fetch(url).contains("新生入学指南"));
	}

	/**
	 * Opens a public list, waits for its all-loaded footer and counts its data rows, so the number
	 * covers the whole list and not just its first page.
	 */
	private static int pubRows(MainActivity main, String menu) {
		PubListActivity list = AppTest.open(PubListActivity.class, AppTest.openMenu(main, false, menu));
		final ListView rows = (ListView) list.findViewById(R.id.public_listview);
		AppTest.idleUntil(menu, new Callable<Boolean>() {
			public Boolean call() {
				return News.footer(rows).equals("数据全部加载完毕");
			}
		});
		return News.rows(rows);
	}

	private static void waitFinished(final Activity screen) {
		AppTest.idleUntil("the screen to close", new Callable<Boolean>() {
			public Boolean call() {
				// isFinishing turns true as soon as finish is called, before the activity is
				// destroyed.
				return screen.isFinishing();
			}
		});
	}
}
