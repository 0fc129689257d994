/*
 * Walks the news screens against the local CampusServer through the News helpers. It covers a news
 * tab category's paging and pull-to-refresh, a second category's source grid opening a channel,
 * items opening by media type, and an item the server lacks. Each started activity is read from
 * the Robolectric shadow of the screen that launched it and opened with AppTest.open, so every
 * step works on the Intent the app built. Row counts and texts are waited for by idling the
 * looper, because loads answer asynchronously.
 */
package com.ralbelio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.JinPinCourseActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.activity.QuestionActivity;
import com.ralbelio.activity.VideoDetailActivity;
import com.ralbelio.vo.DetailVo;
import com.ralbelio.widget.VideoView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import server.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/** The 新闻 tab: a category pages in, loads more to its Count, refreshes; its sources open a channel. */
	@Test
	public void theNewsTabPagesACategoryAndItsSourcesOpenAChannel() {
		MainActivity main = News.home("20140101");
		main.findViewById(R.id.news_tab_layout).performClick();
		View root = main.getWindow().getDecorView();
		// The list is located through a shown top label carrying the first category's headline, so
		// this wait also proves the first page arrived.
		ListView list = News.waitList(root, R.id.news_top_label, "我校隆重举行2014级新生开学典礼");
		// The first page holds 5 rows; scrolling to the end loads the rest, 7 in all, after which
		// the footer shows its all-loaded text.
		News.waitRows(list, 5);
		News.scrollToEnd(list);
		News.waitRows(list, 7);
		assertEquals("数据全部加载完毕", News.footer(list));
		// Pulling refreshes the category from its first page, so the count falls back from 7 to 5.
		News.pull(list);
		News.waitRows(list, 5);

		((LinearLayout) root.findViewById(R.id.menu_layout)).getChildAt(1).performClick();
		// The second child of the menu bar is the next category; its list is found by its own
		// headline.
		ListView notices = News.waitList(root, R.id.news_top_label, "2014年中秋节放假安排");
		GridView sources = (GridView) notices.findViewById(R.id.news_top_trdmenu);
		// This category has two sources in its grid; tapping the first starts a channel whose name
		// travels as MenuName in the Intent.
		assertEquals(2, sources.getAdapter().getCount());
		sources.performItemClick(null, 0, 0);
		Intent channel = shadowOf(main).getNextStartedActivity();
		assertEquals("教务通知", channel.getStringExtra("MenuName"));

		NewsShelfActivity shelf = AppTest.open(NewsShelfActivity.class, channel);
		ListView rows = (ListView) shelf.findViewById(R.id.study_view);
		// The channel's first page has 10 rows; one scroll to the end adds the last, 11 in total.
		News.waitRows(rows, 10);
		News.scrollToEnd(rows);
		News.waitRows(rows, 11);
		assertEquals("数据全部加载完毕", News.footer(rows));
	}

	/** Items open by their media type: an article with its text and pictures, a survey, a video's playlist. */
	@Test
	public void anItemOpensByItsMediaType() {
		MainActivity main = News.home("20140101");
		main.findViewById(R.id.news_tab_layout).performClick();
		View root = main.getWindow().getDecorView();
		ListView list = News.waitList(root, R.id.news_top_label, "我校隆重举行2014级新生开学典礼");
		// Click positions are adapter positions, which count header views, unlike the data-row
		// indexes that News.text takes; here position 2 is a survey with newsId 302, and position
		// 1 is an article.
		list.performItemClick(null, 2, 0);
		Intent survey = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals("302", survey.getStringExtra("newsId"));
		list.performItemClick(null, 1, 0);
		// The article body is a ListView of parts: 5 rows, with the title at 0, a paragraph at 2
		// and a part of type 6 at 4.
		NewsDetailActivity detail = AppTest.open(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity());
		ListView body = (ListView) detail.findViewById(R.id.detail_webView);
		News.waitRows(body, 5);
		assertEquals("我校隆重举行2014级新生开学典礼", News.text(body, 0, R.id.newsdetail_item_tv));
		assertEquals("9月12日上午，2014级新生开学典礼在体育馆举行。", News.text(body, 2, R.id.newsdetail_item_tv));
		assertEquals(6, ((DetailVo) body.getItemAtPosition(4)).getType());

		// The video path goes through the course menu, one course and the lesson shelf it opens.
		JinPinCourseActivity courses = AppTest.open(JinPinCourseActivity.class, AppTest.openMenu(main, true, "精品课程"));
		((ListView) courses.findViewById(R.id.jinpincourse_listview)).performItemClick(null, 0, 0);
		NewsShelfActivity lessons = AppTest.open(NewsShelfActivity.class, shadowOf(courses).getNextStartedActivity());
		ListView rows = (ListView) lessons.findViewById(R.id.study_view);
		News.waitRows(rows, 1);
		// Adapter position 1 opens the shelf's only lesson row.
		rows.performItemClick(null, 1, 0);
		VideoDetailActivity video = AppTest.open(VideoDetailActivity.class, shadowOf(lessons).getNextStartedActivity());
		ListView playlist = (ListView) video.findViewById(R.id.medio_list);
		News.waitRows(playlist, 2);
		assertEquals("1.2 极限", News.text(playlist, 1, R.id.video_listitem_tv));
		// The Robolectric shadow records the path and state the player was given; calling its
		// completion listener acts as if the first lesson ended.
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		assertTrue(player.getVideoPath().endsWith("lesson1.mp4"));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		player.getOnCompletionListener().onCompletion(null);
		TextView hint = (TextView) video.findViewById(R.id.video_hint_tv);
		assertEquals("播放完成，自动加载下一集...", hint.getText().toString());
		// The next lesson starts after a delay, so the looper is advanced 1.5 s before checking
		// that the path moved to the second file; completing that one leaves no next lesson, and
		// the hint says so.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(player.getVideoPath().endsWith("lesson2.mp4"));
		player.getOnCompletionListener().onCompletion(null);
		assertEquals("没有下一集了！", hint.getText().toString());
	}

	/** An item the server no longer has (a message may still point at it) says so, and a tap asks again. */
	@Test
	public void aMissingItemSaysItIsGone() {
		// Opens the detail screen directly with an id the server does not hold, as a message
		// pointing at a removed item would.
		Intent it = new Intent().putExtra("newsId", "999").putExtra("titlename", "");
		final NewsDetailActivity detail = AppTest.open(NewsDetailActivity.class, it);
		final TextView error = (TextView) detail.findViewById(R.id.newsdetail_error_show);
		AppTest.idleUntil("the error", new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("该内容不存在或已删除", error.getText().toString());
		// Tapping the error hides it straight away as the screen asks again.
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
	}
}
