/*
 * Answers a survey and replies to a meeting notice through their screens, then checks that the
 * lists show the new state after a refresh, which shows the server kept each answer. waitQuestions
 * waits for the survey's three pages. swipe drives the ViewPager with a fake drag and steps its
 * settling scroll by hand. clickForToast clicks a submit control and waits for the toast that
 * follows the server's reply. A second survey test checks that too many choices keep the pager on
 * the same page.
 */
package com.ralbelio.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.GotoNoticeActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.NewsDetailActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.activity.NottoNoticeActivity;
import com.ralbelio.activity.QuestionActivity;
import com.ralbelio.adapter.QuestionViewPagerAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** Answering a survey and replying to a meeting notice; the server keeps each answer. */
@RunWith(RobolectricTestRunner.class)
public class NewsReplyTest {

	/**
	 * Headline of the news tab's first category, used to find its list once it has loaded.
	 */
	private static final String NEWS_TOP = "我校隆重举行2014级新生开学典礼";

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	@Test
	public void aSurveyIsAnsweredPageByPageAndThenReadsAsAnswered() {
		MainActivity main = News.home("20140101");
		main.findViewById(R.id.news_tab_layout).performClick();
		ListView list = News.waitList(main.getWindow().getDecorView(), R.id.news_top_label, NEWS_TOP);
		// Data row 1 is the survey, and its comment field shows it as still running before anyone
		// answers.
		assertEquals("进行中", News.text(list, 1, R.id.news_item_comment));
		// Adapter positions count the header, so position 2 opens data row 1, the survey.
		list.performItemClick(null, 2, 0);
		QuestionActivity survey = AppTest.open(QuestionActivity.class, shadowOf(main).getNextStartedActivity());
		ViewPager pager = waitQuestions(survey);
		assertEquals("校园生活满意度调查", ((TextView) survey.findViewById(R.id.quesitons_title)).getText().toString());
		QuestionViewPagerAdapter pages = (QuestionViewPagerAdapter) pager.getAdapter();

		((RadioGroup) pages.getViewGroup(0).findViewById(R.id.op_rdgroup)).getChildAt(0).performClick();
		// Page 0 is a single choice, page 1 a multiple choice where two boxes get ticked, and page
		// 2 free text.
		swipe(pager);
		LinearLayout places = (LinearLayout) pages.getViewGroup(1).findViewById(R.id.op_chkgroup);
		places.getChildAt(0).performClick();
		places.getChildAt(2).performClick();
		swipe(pager);
		// Both swipes settled, so the pager sits on the last page, where the submit button shows.
		assertEquals(2, pager.getCurrentItem());
		((EditText) pages.getViewGroup(2).findViewById(R.id.op_edt)).setText("多开设夜间自习室");
		View submit = survey.findViewById(R.id.question_post);
		assertEquals(View.VISIBLE, submit.getVisibility());
		clickForToast(submit, "提交成功。");
		// On success the button becomes INVISIBLE rather than GONE, so it keeps its space in the
		// layout.
		assertEquals(View.INVISIBLE, submit.getVisibility());

		// A pull reloads the news list from the server, whose answer now marks the survey as
		// joined.
		News.pull(list);
		News.waitText(list, 1, R.id.news_item_comment, "已参与");
	}

	@Test
	public void moreChoicesThanAQuestionAllowsKeepTheSurveyOnThatPage() {
		MainActivity main = News.home("20140101");
		main.findViewById(R.id.news_tab_layout).performClick();
		News.waitList(main.getWindow().getDecorView(), R.id.news_top_label, NEWS_TOP).performItemClick(null, 2, 0);
		QuestionActivity survey = AppTest.open(QuestionActivity.class, shadowOf(main).getNextStartedActivity());
		ViewPager pager = waitQuestions(survey);
		QuestionViewPagerAdapter pages = (QuestionViewPagerAdapter) pager.getAdapter();
		((RadioGroup) pages.getViewGroup(0).findViewById(R.id.op_rdgroup)).getChildAt(1).performClick();
		swipe(pager);
		LinearLayout places = (LinearLayout) pages.getViewGroup(1).findViewById(R.id.op_chkgroup);
		// Ticking every box goes over the question's limit of 2 choices, and the toast names that
		// limit.
		for (int i = 0; i < places.getChildCount(); i++)
			((CheckBox) places.getChildAt(i)).setChecked(true);
		swipe(pager);
		assertEquals("选项不能超过:2，请重新选择！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, pager.getCurrentItem());
		// A scrollX of one page width means the pager snapped back onto page 1 instead of stopping
		// mid-drag.
		assertEquals(pager.getWidth(), pager.getScrollX());
	}

	/** A meeting notice from its channel: attend with two people, then decline; the channel shows each reply. */
	@Test
	public void aMeetingNoticeIsAttendedOrDeclined() {
		MainActivity main = News.home("20140101");
		main.findViewById(R.id.news_tab_layout).performClick();
		View root = main.getWindow().getDecorView();
		((LinearLayout) root.findViewById(R.id.menu_layout)).getChildAt(1).performClick();
		ListView notices = News.waitList(root, R.id.news_top_label, "2014年中秋节放假安排");
		((GridView) notices.findViewById(R.id.news_top_trdmenu)).performItemClick(null, 0, 0);
		NewsShelfActivity shelf = AppTest.open(NewsShelfActivity.class, shadowOf(main).getNextStartedActivity());
		ListView rows = (ListView) shelf.findViewById(R.id.study_view);
		// The channel's first page holds 10 notices, and the first is still waiting for a reply.
		News.waitRows(rows, 10);
		assertEquals("待回复", News.text(rows, 0, R.id.study_item_type));

		NewsDetailActivity notice = openNotice(shelf, rows);
		notice.findViewById(R.id.notice_go).performClick();
		// The attend screen opens with the logged-in user's name filled in as the first attendee.
		GotoNoticeActivity go = AppTest.open(GotoNoticeActivity.class, shadowOf(notice).getNextStartedActivity());
		assertEquals("张晓明", ((EditText) go.findViewById(R.id.gotonotice_name_one)).getText().toString());
		// Both boxes are ticked to register two people, the second with the name and phone typed
		// next.
		go.findViewById(R.id.gotonotice_cb).performClick();
		go.findViewById(R.id.gotonotice_cb_two).performClick();
		((EditText) go.findViewById(R.id.gotonotice_name_two)).setText("王丽");
		((EditText) go.findViewById(R.id.gotonotice_phone_two)).setText("13800000003");
		clickForToast(go.findViewById(R.id.gotonotice_ok_btn), "提交成功！");
		// Pulling the channel list reloads it, so the first row's type shows the reply just sent.
		News.pull(rows);
		News.waitText(rows, 0, R.id.study_item_type, "已报名参会");

		// The same notice screen is used again to decline, and the channel row then shows the
		// later reply in place of the earlier one.
		notice.findViewById(R.id.notice_no).performClick();
		NottoNoticeActivity no = AppTest.open(NottoNoticeActivity.class, shadowOf(notice).getNextStartedActivity());
		// A reason is picked with one button and then written out before submitting.
		no.findViewById(R.id.bingjia).performClick();
		((EditText) no.findViewById(R.id.nottonotice_yy)).setText("发烧住院");
		clickForToast(no.findViewById(R.id.nottonotice_post), "提交成功！");
		News.pull(rows);
		News.waitText(rows, 0, R.id.study_item_type, "不参会");
	}

	/**
	 * Opens data row 0 of the channel (adapter position 1, after the header) and checks that the
	 * Intent marks it as a notice. Waiting for its 5 body rows makes sure the notice has loaded
	 * before its reply buttons are used.
	 */
	private static NewsDetailActivity openNotice(NewsShelfActivity shelf, ListView rows) {
		rows.performItemClick(null, 1, 0);
		Intent it = shadowOf(shelf).getNextStartedActivity();
		assertEquals("NOTICE", it.getStringExtra("DetailType"));
		NewsDetailActivity notice = AppTest.open(NewsDetailActivity.class, it);
		News.waitRows((ListView) notice.findViewById(R.id.detail_webView), 5);
		return notice;
	}

	private static ViewPager waitQuestions(final QuestionActivity survey) {
		final ViewPager pager = (ViewPager) survey.findViewById(R.id.question_viewpager);
		AppTest.idleUntil("the questions", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can still be unset while the survey loads, so the wait ends only
				// once it exists and holds all three question pages.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
			}
		});
		return pager;
	}

	/** Drags the pager towards the next page and lets it settle, as a finger does. */
	private static void swipe(ViewPager pager) {
		pager.beginFakeDrag();
		// A negative offset drags left, towards the next page; 60% of the width is past the
		// halfway point, so on release the pager settles forward.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// the frames of the settling scroll, each drawn after 50 ms
		for (int i = 0; i < 20; i++) {
			// computeScroll moves the scroller on by the clock time that has passed, so 20 steps
			// of 50 ms, one second in all, let the settle finish; without them the pager would
			// stay between pages.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pager.computeScroll();
		}
	}

	/** Clicks and waits for the toast that the answer brings. */
	private static void clickForToast(View button, final String text) {
		// Clears earlier toasts so that a matching text left by an earlier click cannot end the
		// wait at once.
		ShadowToast.reset();
		button.performClick();
		AppTest.idleUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
