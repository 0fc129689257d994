/*
 * Drives the free classroom list, its condition screen and the condition chips against
 * CampusServer. The Intent to the condition screen and the result back are each passed through a
 * Parcel, as on a device, and the result is delivered to the list screen by hand. Row counts
 * depend on the weekday, which follows the server data described above: on a Tuesday one room is
 * taken all day. Touch helpers find chip centres and drag a chip with a long press.
 */
package com.ralbelio.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.ClassRoomActivity;
import com.ralbelio.activity.ClassRoomConditionActivity;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.PubListVo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.CampusServer;

/**
 * Free classrooms (空闲教室, ShowApp 9): two buildings of 12 rooms, 20 rooms a page; on Tuesdays
 * room 1-102 is taken all day, 1-101 in periods 1-2.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/** The Intent as the other screen gets it on a device: its extras copied through a Parcel. */
	private static Intent parcelled(Intent intent) {
		// The parcel is rewound to position 0 before reading and recycled after, so the copy only
		// holds what survives parcelling.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Taps the date field; returns the picker it opened. */
	private static DatePicker openPicker(ClassRoomConditionActivity cond) {
		cond.findViewById(R.id.condition_data).performClick();
		// Fails with ClassCastException if the click opened any dialog other than a
		// DatePickerDialog.
		return ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
	}

	private static String picked(DatePicker picker) {
		// getMonth is zero-based, hence +1; parts are not zero-padded, e.g. 2014-9-16, unlike the
		// field's 2014-09-16.
		return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
	}

	/** Taps a condition field, ticks the first entry of the list it pops up and confirms. */
	private static void tickFirst(final ClassRoomConditionActivity cond, final int field) {
		final PopupWindow[] popup = new PopupWindow[1];
		// The choices load asynchronously, so the field is clicked again until a popup is showing.
		AppTest.idleUntil("the choices", new Callable<Boolean>() {
			public Boolean call() {
				cond.findViewById(field).performClick();
				popup[0] = shadowOf(AppTest.app()).getLatestPopupWindow();
				return popup[0] != null && popup[0].isShowing();
			}
		});
		shadowOf((ListView) popup[0].getContentView().findViewById(R.id.list_check_view)).performItemClick(0);
		popup[0].getContentView().findViewById(R.id.yes_tv).performClick();
	}

	private static String chip(GridView grid, int i) {
		return ((InfoVo) grid.getItemAtPosition(i)).getContent();
	}

	private static float[] centre(GridView grid, int i) {
		View v = grid.getChildAt(i);
		// Child left and top are relative to the grid, which matches events dispatched to the grid
		// itself.
		return new float[] { v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f };
	}

	/** Long presses chip from and drops it on chip to. */
	private static void dragChip(GridView grid, int from, int to) {
		float[] a = centre(grid, from);
		float[] b = centre(grid, to);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		// Holding past the long-press timeout plus 200 ms lets the long press fire and start the
		// drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		t = SystemClock.uptimeMillis();
		// The move goes straight to the target chip's centre, and the up drops the chip there.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, b[0], b[1], 0));
		AppTest.idle();
	}

	@Test
	public void freeRoomsArePagedToTheEndAndNarrowedByDateBuildingAndPeriod() {
		ClassRoomActivity rooms = AppTest.open(ClassRoomActivity.class,
				AppTest.openMenu(AppTest.openHome(), true, "空闲教室"));
		ListView list = (ListView) rooms.findViewById(R.id.classroom_listview);
		GridView chips = (GridView) rooms.findViewById(R.id.classroom_grid);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, chip(chips, 0));
		Ui.awaitRows(list, 20);
		assertEquals("数据正在加载...", Ui.footer(list));
		// The rooms held, not the last page's, are what is compared with Count.
		Ui.scrollToEnd(list);
		// 24 rooms in all; on Tuesdays room 1-102 is taken all day, leaving 23.
		Ui.awaitRows(list, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? 23 : 24);
		assertEquals("数据全部加载完毕", Ui.footer(list));

		rooms.findViewById(R.id.detail_title_right_tv).performClick();
		Intent asked = Ui.started(rooms, ClassRoomConditionActivity.class);
		ClassRoomConditionActivity cond = AppTest.open(ClassRoomConditionActivity.class, parcelled(asked));
		assertEquals(today, ((TextView) cond.findViewById(R.id.condition_data)).getText().toString());
		DatePicker picker = openPicker(cond);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
				picked(picker));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 8 is September and the field shows 2014-09-16.
		dialog.updateDate(2014, 8, 16);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle();
		assertEquals("2014-09-16", ((TextView) cond.findViewById(R.id.condition_data)).getText().toString());
		// The picker opens again on the date chosen.
		assertEquals("2014-9-16", picked(openPicker(cond)));
		// The reopened picker is closed so later checks do not find it as the latest dialog.
		ShadowDialog.getLatestDialog().dismiss();

		tickFirst(cond, R.id.condition_hourse);
		assertEquals("第一教学楼", ((TextView) cond.findViewById(R.id.condition_hourse)).getText().toString());
		tickFirst(cond, R.id.condition_jc);
		assertEquals("1大节", ((TextView) cond.findViewById(R.id.condition_jc)).getText().toString());
		cond.findViewById(R.id.detail_title_right_tv).performClick();
		// The result is handed to the list screen with the Intent it asked with, and parcelled the
		// same way as the request.
		shadowOf((Activity) rooms).receiveResult(asked, shadowOf(cond).getResultCode(),
				parcelled(shadowOf(cond).getResultIntent()));

		// Tuesday 2014-09-16, building 1, period 1: rooms 1-101 and 1-102 are taken.
		Ui.awaitRows(list, 10);
		assertEquals("数据全部加载完毕", Ui.footer(list));
		// Skipping the header views gives the first room, not a header.
		PubListVo first = (PubListVo) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals("第一教学楼 103 1大节", first.getTitle() + " " + first.getSendName() + " " + first.getSendTime());
		// One chip each for date, building and period.
		assertEquals(3, chips.getCount());
		assertEquals("2014-09-16", chip(chips, 0));

		// A long press drags a chip to another place; a tap removes one, and the list follows.
		dragChip(chips, 1, 2);
		// After the drag, chips 1 and 2 have swapped.
		assertEquals("1大节", chip(chips, 1));
		assertEquals("第一教学楼", chip(chips, 2));
		// Tapping chip 1, now the building, removes that condition, and the list reloads to 11
		// rooms.
		chips.performItemClick(chips.getChildAt(1), 1, 1);
		Ui.awaitRows(list, 11);
		assertEquals(2, chips.getCount());
		first = (PubListVo) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals("101 3大节,4大节,5大节", first.getSendName() + " " + first.getSendTime());
	}
}
