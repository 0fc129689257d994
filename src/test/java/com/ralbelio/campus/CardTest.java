/*
 * Exercises the campus card screen for one user who has a card and one who has none. It covers
 * query validation, the paged transaction list, one transaction's details and reporting the card
 * lost. Expected dates come from daysAgo, relative to the current day, so they match the server's
 * data whenever the test runs. pickType keeps reopening the type popup until the list is filled,
 * since the types arrive from the server.
 */
package com.ralbelio.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.CardActivity;
import com.ralbelio.activity.CardNoteDetailActivity;
import com.ralbelio.activity.CardNotesActivity;
import com.ralbelio.vo.DialogVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** The campus card (一卡通, ShowApp 22) of student 20140101, card 100201. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	private static CardActivity openCard(String account) {
		return AppTest.open(CardActivity.class, AppTest.openMenu(Ui.home(account), false, "一卡通"));
	}

	/**
	 * Moves today back by the given number of days in the default time zone and formats it, e.g.
	 * days 0 with yyyyMMdd gives today's date and days 1 with yyyy-MM-dd gives yesterday's.
	 */
	private static String daysAgo(int days, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** Taps the type field, ticks the type in the list it pops up and confirms. */
	private static void pickType(CardActivity card, String type) {
		final EditText field = (EditText) card.findViewById(R.id.card_deal);
		// A one-element array lets the anonymous Callable hand back the popup, since a captured
		// local must be final.
		final PopupWindow[] popup = new PopupWindow[1];
		AppTest.idleUntil("the transaction types", new Callable<Boolean>() {
			public Boolean call() {
				// A down/up pair at (5,5) inside the field simulates a tap through the touch path.
				long t = SystemClock.uptimeMillis();
				field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
				field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
				popup[0] = shadowOf(AppTest.app()).getLatestPopupWindow();
				// An empty list means the types have not arrived; the popup is dismissed so the
				// next attempt opens a fresh one.
				if (((ListView) popup[0].getContentView().findViewById(R.id.list_check_view)).getCount() > 0)
					return true;
				popup[0].dismiss();
				return false;
			}
		});
		ListView list = (ListView) popup[0].getContentView().findViewById(R.id.list_check_view);
		// Every entry whose name equals the type is ticked, so duplicate names would each be
		// clicked.
		for (int i = 0; i < list.getCount(); i++)
			if (type.equals(((DialogVo) list.getItemAtPosition(i)).getName()))
				shadowOf(list).performItemClick(i);
		popup[0].getContentView().findViewById(R.id.yes_tv).performClick();
		// Confirming writes the ticked type into the field.
		assertEquals(type, field.getText().toString());
	}

	/**
	 * Presses query and opens the notes screen from the Intent the card screen started.
	 */
	private static CardNotesActivity find(CardActivity card) {
		card.findViewById(R.id.card_find).performClick();
		return AppTest.open(CardNotesActivity.class, Ui.started(card, CardNotesActivity.class));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void transactionsOfATypeAndDaysArePagedAndOneShowsItsDetails() {
		CardActivity card = openCard("20140101");
		assertEquals("100201", text(card, R.id.card_hao));
		assertEquals(daysAgo(0, "yyyyMMdd"), text(card, R.id.card_begindate));

		// No type yet, then an end before the begin: both refused.
		card.findViewById(R.id.card_find).performClick();
		assertEquals("请选择交易类型再查询！", ShadowToast.getTextOfLatestToast());
		pickType(card, "食堂消费");
		((EditText) card.findViewById(R.id.card_enddate)).setText(daysAgo(3, "yyyyMMdd"));
		card.findViewById(R.id.card_find).performClick();
		assertEquals("查询的开始日期不能大于结束日期！", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts the notes screen.
		assertNull(shadowOf(card).getNextStartedActivity());

		// The last days: 11 meals from 8 days ago to yesterday, 10 a page.
		card.findViewById(R.id.card_time_cond_thr).performClick();
		CardNotesActivity notes = find(card);
		ListView list = (ListView) notes.findViewById(R.id.cardnote_listview);
		TextView page = (TextView) notes.findViewById(R.id.cardnote_page_tv);
		// 11 meals at 10 a page make 2 pages, and the second holds 1.
		Ui.awaitText(page, "1/2");
		assertEquals(10, list.getCount());
		// Previous is disabled on the first page, next on the last.
		assertFalse(notes.findViewById(R.id.cardnote_prisize).isEnabled());
		notes.findViewById(R.id.cardnote_nextsize).performClick();
		Ui.awaitText(page, "2/2");
		assertEquals(1, list.getCount());
		assertFalse(notes.findViewById(R.id.cardnote_nextsize).isEnabled());
		notes.findViewById(R.id.cardnote_fistsize).performClick();
		Ui.awaitText(page, "1/2");
		notes.findViewById(R.id.cardnote_lastsize).performClick();
		Ui.awaitText(page, "2/2");
		notes.findViewById(R.id.cardnote_prisize).performClick();
		Ui.awaitText(page, "1/2");

		// The first row is yesterday's lunch, so its details carry yesterday's date.
		shadowOf(list).performItemClick(0);
		CardNoteDetailActivity detail = AppTest.open(CardNoteDetailActivity.class,
				Ui.started(notes, CardNoteDetailActivity.class));
		assertEquals("帐号  100201  交易明细", text(detail, R.id.notedetail_card));
		assertEquals("食堂消费", text(detail, R.id.notedetail_type));
		assertEquals(daysAgo(1, "yyyy-MM-dd") + " 12:05:20", text(detail, R.id.notedetail_time));
		assertEquals("-8.00", text(detail, R.id.notedetail_amt));
		assertEquals("87.50", text(detail, R.id.notedetail_nowamt));
		assertEquals("张晓明", text(detail, R.id.notedetail_accname));
		assertEquals("餐饮系统", text(detail, R.id.notedetail_sysname1));
		assertEquals("一食堂02", text(detail, R.id.notedetail_pos));

		// Today: one meal.
		card.findViewById(R.id.card_time_cond_one).performClick();
		notes = find(card);
		// The today button sends yType as Today.
		assertEquals("Today", notes.getIntent().getStringExtra("yType"));
		Ui.awaitText((TextView) notes.findViewById(R.id.cardnote_page_tv), "1/1");
		assertEquals(1, ((ListView) notes.findViewById(R.id.cardnote_listview)).getCount());
	}

	/** Opens the report dialog, types the password and confirms. */
	private static void report(CardActivity card, String password) {
		// Each call opens a new dialog, and getLatestAlertDialog returns the newest one.
		card.findViewById(R.id.detail_title_right_tv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void reportingTheCardLostTakesItsPasswordOnce() {
		CardActivity card = openCard("20140101");
		// Order matters: the successful report changes the card's state, so the fourth call gets
		// the already-reported toast.
		report(card, "");
		Ui.awaitToast("请输入一卡通密码！");
		report(card, "123456");
		Ui.awaitToast("一卡通密码错误，挂失失败！");
		report(card, "888888");
		Ui.awaitToast("挂失成功！");
		report(card, "888888");
		Ui.awaitToast("该卡已挂失，无需重复挂失！");
	}

	@Test
	public void aUserWithoutACardCanNeitherQueryNorReport() {
		CardActivity card = openCard("20140102");
		// Idling lets the card lookup finish before the no-card banner is read.
		AppTest.idle();
		assertEquals("您还没有绑定一卡通帐号！", text(card, R.id.card_show));
		// isShown also needs every ancestor to be visible.
		assertTrue(card.findViewById(R.id.card_rlayout_show).isShown());
		card.findViewById(R.id.card_find).performClick();
		assertEquals("您未绑定一卡通帐号，不能查询！", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.detail_title_right_tv).performClick();
		assertEquals("您未绑定一卡通帐号，不能挂失！", ShadowToast.getTextOfLatestToast());
	}
}
