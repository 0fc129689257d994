/*
 * Tests complaints, repair requests and their staff lists, all reached from the home menu by a
 * logged-in user, against a CampusServer started and stopped around each test. home logs in and
 * opens the home screen. awaitText idles until a view's text contains a value, and post fills in
 * the post screen and presses its publish button. Lists helps with row counts, footers, started
 * Intents and handing a screen's result back to the list that asked for it. The tests create,
 * cancel and rate repairs, search the staff lists, and post an alarm that then appears among the
 * safety reports.
 */
package com.ralbelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.InfomationPostActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.NewsShelfActivity;
import com.ralbelio.activity.PubListDetailActivity;
import com.ralbelio.activity.RepairActivity;
import com.ralbelio.activity.RepairDetailActivity;
import com.ralbelio.activity.RepairManagerActivity;
import com.ralbelio.activity.SuggestDetailActivity;
import com.ralbelio.activity.SuggestListActivity;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.vo.RepariManagerVo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** Complaints, repair requests and their management lists, from the 服务 tab. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsRepairsTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	private static MainActivity home() {
		// Every test here logs in first, and the lists then show that user's complaints and
		// repairs.
		AppTest.login("20140101", "123456");
		return AppTest.openHome();
	}

	private static void awaitText(final TextView view, final String text) {
		AppTest.idleUntil("\"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				// A substring test rather than equality, so the waited-for text may sit inside a
				// longer label.
				return view.getText().toString().contains(text);
			}
		});
	}

	/** Fills InfomationPostActivity's fields by id (0 ends the list) and presses 发布. */
	private static InfomationPostActivity post(Intent it, int[] ids, String... values) {
		// The loop is driven by values: each value goes into the field whose id sits at the same
		// index, so ids needs at least as many entries as values.
		InfomationPostActivity post = AppTest.open(InfomationPostActivity.class, it);
		for (int i = 0; i < values.length; i++)
			((EditText) post.findViewById(ids[i])).setText(values[i]);
		// Only presses publish; callers wait for the outcome themselves, either through
		// returnResult or by watching the post screen finish.
		post.findViewById(R.id.detail_title_right_tv).performClick();
		return post;
	}

	@Test
	public void myComplaintsShowTheRemarkAndANewOneJoinsTheList() {
		MainActivity main = home();
		SuggestListActivity list = AppTest.open(SuggestListActivity.class, AppTest.openMenu(main, false, "投诉建议"));
		final ListView lv = (ListView) list.findViewById(R.id.suggest_listview);
		// Two complaints fit on one page, so the footer already says everything is loaded.
		Lists.awaitRows(lv, 2);
		assertEquals("数据全部加载完毕", Lists.footer(lv));
		assertEquals("路灯不亮", ((RepairVo) lv.getItemAtPosition(1)).getTitle());

		// Position 2 is the second complaint, which has a staff reply: its remark is shown and its
		// status reads 已回复.
		shadowOf(lv).performItemClick(2);
		SuggestDetailActivity detail = AppTest.open(SuggestDetailActivity.class,
				Lists.started(list, SuggestDetailActivity.class));
		awaitText((TextView) detail.findViewById(R.id.suggestdetail_remark), "已增开三个窗口。");
		assertEquals("已回复", ((TextView) detail.findViewById(R.id.suggestdetail_status)).getText().toString());

		list.findViewById(R.id.suggest_post_tv).performClick();
		Intent request = Lists.started(list, InfomationPostActivity.class);
		InfomationPostActivity post = post(request, new int[] { R.id.infomation_title_name, R.id.infomation_context },
				"宿舍没有热水", "晚上十点后没有热水 100%");
		// Handing the post screen's result back to the list is what makes the list reload: 2 rows
		// become 3, with the new complaint first.
		Lists.returnResult(post, list, request);
		Lists.awaitRows(lv, 3);
		RepairVo mine = (RepairVo) lv.getItemAtPosition(1);
		assertEquals("宿舍没有热水", mine.getTitle());
		assertEquals("晚上十点后没有热水 100%", mine.getContent());

		// the staff's list of complaints, searched
		list.findViewById(R.id.detail_title_right_tv).performClick();
		RepairManagerActivity manager = AppTest.open(RepairManagerActivity.class,
				Lists.started(list, RepairManagerActivity.class));
		final ListView ml = (ListView) manager.findViewById(R.id.repairmanager_listview);
		// The staff list holds 4 complaints, so it includes other users' complaints as well as
		// this user's.
		Lists.awaitRows(ml, 4);
		((EditText) manager.findViewById(R.id.include_find_et)).setText("热水");
		manager.findViewById(R.id.include_find_tv).performClick();
		Lists.awaitRows(ml, 1);
		// The staff view joins title and content with a colon.
		assertEquals("宿舍没有热水:晚上十点后没有热水 100%", ((RepariManagerVo) ml.getItemAtPosition(1)).getContent());
	}

	@Test
	public void aNewRepairIsListedAndCanBeCancelledWhilePending() {
		MainActivity main = home();
		RepairActivity list = AppTest.open(RepairActivity.class, AppTest.openMenu(main, false, "后勤报修"));
		final ListView lv = (ListView) list.findViewById(R.id.repair_listview);
		Lists.awaitRows(lv, 3);

		list.findViewById(R.id.repair_post_tv).performClick();
		Intent request = Lists.started(list, InfomationPostActivity.class);
		final InfomationPostActivity post = AppTest.open(InfomationPostActivity.class, request);
		// The title field shows its choice dialog only once the repair items have arrived, so the
		// click is repeated until a dialog exists.
		AppTest.idleUntil("the repair items", new Callable<Boolean>() {
			public Boolean call() {
				post.findViewById(R.id.infomation_title_name).performClick();
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Picks the first repair item as the title.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) post.findViewById(R.id.infomation_context)).setText("空调不制冷");
		post.findViewById(R.id.detail_title_right_tv).performClick();
		// With no address, publishing is refused by a toast.
		assertEquals("请填写报修地址", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.infomation_other_address)).setText("芙蓉公寓12栋");
		post.findViewById(R.id.detail_title_right_tv).performClick();
		Lists.returnResult(post, list, request);
		Lists.awaitRows(lv, 4);
		RepairVo added = (RepairVo) lv.getItemAtPosition(1);
		assertEquals("空调不制冷", added.getContent());
		// A new repair starts with type 0. A finished one has 3, and it becomes 4 once rated.
		assertEquals(0, added.getiType());

		shadowOf(lv).performItemClick(1);
		request = Lists.started(list, RepairDetailActivity.class);
		final RepairDetailActivity detail = AppTest.open(RepairDetailActivity.class, request);
		awaitText((TextView) detail.findViewById(R.id.repairdetail_content), "空调不制冷");
		// The rating area is hidden while a repair is pending.
		assertEquals(View.GONE, detail.findViewById(R.id.discrible_lyout).getVisibility());
		// Cancelling and handing the result back drops the list from 4 rows to 3.
		detail.findViewById(R.id.repairdetail_close).performClick();
		Lists.returnResult(detail, list, request);
		Lists.awaitRows(lv, 3);
	}

	@Test
	public void aFinishedRepairShowsItsChargesAndIsRatedOnce() {
		MainActivity main = home();
		RepairActivity list = AppTest.open(RepairActivity.class, AppTest.openMenu(main, false, "后勤报修"));
		final ListView lv = (ListView) list.findViewById(R.id.repair_listview);
		Lists.awaitRows(lv, 3);
		// The item at position 2 is the finished repair, with type 3.
		assertEquals(3, ((RepairVo) lv.getItemAtPosition(2)).getiType());

		shadowOf(lv).performItemClick(2);
		Intent request = Lists.started(list, RepairDetailActivity.class);
		RepairDetailActivity detail = AppTest.open(RepairDetailActivity.class, request);
		// The charges are shown as a name followed by quantity, unit price and amount.
		awaitText((TextView) detail.findViewById(R.id.repairdetail_item), "人工(数量：1单价：20金额：20)");
		assertEquals(View.GONE, detail.findViewById(R.id.repairdetail_close).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.discrible_lyout).getVisibility());

		detail.findViewById(R.id.repairdetail_sesion_post).performClick();
		// Posting without rating is refused first.
		assertEquals("请先选择客户评价！", ShadowToast.getTextOfLatestToast());
		((RatingBar) detail.findViewById(R.id.evaluate_speed)).setRating(4);
		((RatingBar) detail.findViewById(R.id.evaluate_fee)).setRating(3);
		detail.findViewById(R.id.repairdetail_sesion_post).performClick();
		// Once rated, the process shows 已评价 and the rating area is hidden, so it cannot be rated
		// again.
		awaitText((TextView) detail.findViewById(R.id.repairdetail_process), "已评价");
		assertEquals(View.GONE, detail.findViewById(R.id.discrible_lyout).getVisibility());

		detail.findViewById(R.id.detail_title_back).performClick();
		Lists.returnResult(detail, list, request);
		// After the result is handed back, the list reloads until that item's type reads 4.
		AppTest.idleUntil("the rated repair listed as done", new Callable<Boolean>() {
			public Boolean call() {
				return ((RepairVo) lv.getItemAtPosition(2)).getiType() == 4;
			}
		});
	}

	@Test
	public void theRepairOrdersArePagedAndSearched() throws Exception {
		MainActivity main = home();
		RepairActivity repairs = AppTest.open(RepairActivity.class, AppTest.openMenu(main, false, "后勤报修"));
		repairs.findViewById(R.id.detail_title_right_tv).performClick();
		RepairManagerActivity manager = AppTest.open(RepairManagerActivity.class,
				Lists.started(repairs, RepairManagerActivity.class));
		final ListView ml = (ListView) manager.findViewById(R.id.repairmanager_listview);
		// Staff repair orders page in tens: 11 in all, so one scroll to the end finishes the list.
		Lists.awaitRows(ml, 10);
		Lists.scrollToEnd(ml);
		Lists.awaitRows(ml, 11);
		assertEquals("数据全部加载完毕", Lists.footer(ml));

		((EditText) manager.findViewById(R.id.include_find_et)).setText("漏水");
		manager.findViewById(R.id.include_find_tv).performClick();
		// The key 漏水 matches 3 orders; the first one is still at the 申报中 status.
		Lists.awaitRows(ml, 3);
		RepariManagerVo first = (RepariManagerVo) ml.getItemAtPosition(1);
		assertEquals("洗衣房水管漏水", first.getContent());
		assertEquals("申报中", first.getStatutsName());
		shadowOf(ml).performItemClick(1);
		// The order opens a web detail screen, with MsgType "Repair" and the order's ID as extras.
		Intent it = Lists.started(manager, PubListDetailActivity.class);
		assertEquals("Repair", it.getStringExtra("MsgType"));
		assertEquals(first.getID(), it.getStringExtra("ID"));
		PubListDetailActivity detail = AppTest.open(PubListDetailActivity.class, it);
		// Fetches the page that the WebView last loaded and checks that it holds the order's text.
		String page = AppTest.fetch(shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(page, page.contains("洗衣房水管漏水"));

		((EditText) manager.findViewById(R.id.include_find_et)).setText("没有这种");
		manager.findViewById(R.id.include_find_tv).performClick();
		// A key with no match ends with the no-data footer.
		AppTest.idleUntil("the empty answer", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无数据".equals(Lists.footer(ml));
			}
		});
	}

	@Test
	public void anAlarmPostedFromItsChannelShowsInTheSafetyReports() {
		MainActivity main = home();
		Intent it = AppTest.openMenu(main, false, "校园报警");
		NewsShelfActivity channel = AppTest.open(NewsShelfActivity.class, it);
		// This link in the alarm channel opens the same post screen that complaints use.
		channel.findViewById(R.id.study_link).performClick();
		final InfomationPostActivity post = post(Lists.started(channel, InfomationPostActivity.class), new int[] {
				R.id.infomation_title_name, R.id.infomation_context, R.id.infomation_other_address },
				"实验室门被撬", "信息楼三楼实验室门锁损坏。", "信息楼301");
		// No result is handed back here; the post screen finishing is what marks the post as sent.
		AppTest.idleUntil("the post to finish", new Callable<Boolean>() {
			public Boolean call() {
				return post.isFinishing();
			}
		});

		channel.findViewById(R.id.detail_title_right_tv).performClick();
		Intent request = Lists.started(channel, RepairManagerActivity.class);
		// The title button opens the staff list in its safety mode, chosen by the "SType" extra.
		assertEquals("SafeManager", request.getStringExtra("SType"));
		RepairManagerActivity manager = AppTest.open(RepairManagerActivity.class, request);
		final ListView ml = (ListView) manager.findViewById(R.id.repairmanager_listview);
		// The new alarm is the first of the two reports, with title and content joined by a colon,
		// plus its address and the reporter's name.
		Lists.awaitRows(ml, 2);
		RepariManagerVo alarm = (RepariManagerVo) ml.getItemAtPosition(1);
		assertEquals("实验室门被撬:信息楼三楼实验室门锁损坏。", alarm.getContent());
		assertEquals("信息楼301", alarm.getHaddress());
		assertEquals("张晓明", alarm.getReperson());
	}
}
