package com.ralbelio.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.MenuMoreActivity;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** What the campus tests share: the home screen, lists driven by a finger, toasts, started screens. */
final class Ui {

	private Ui() {
	}

	/** Logs in and opens the home screen. */
	static MainActivity home(String account) {
		AppTest.login(account, "123456");
		return AppTest.openHome();
	}

	/** Opens the 学习 tab's 更多 and taps the cell named menuName there; returns what that started. */
	static Intent openMoreMenu(MainActivity main, String menuName) {
		MenuMoreActivity more = AppTest.open(MenuMoreActivity.class, AppTest.openMenu(main, true, "更多"));
		ListView groups = (ListView) more.findViewById(R.id.menumore_listview);
		for (int i = 0; i < groups.getCount(); i++) {
			groups.setSelection(i);
			AppTest.idle();
			View label = AppTest.findShown(groups, R.id.item_grid_textView, menuName);
			if (label != null) {
				((View) label.getParent()).findViewById(R.id.item_grid_imageView).performClick();
				AppTest.idle();
				Intent started = shadowOf(more).getNextStartedActivity();
				assertNotNull("nothing opened for " + menuName, started);
				return started;
			}
		}
		throw new AssertionError("no menu cell " + menuName);
	}

	/** The rows of the list's data (headers and footers left out). */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void awaitRows(final ListView list, final int n) {
		AppTest.idleUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	static void awaitText(final TextView view, final String text) {
		AppTest.idleUntil("\"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
	}

	static void awaitToast(final String text) {
		AppTest.idleUntil("the toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The text of the list_footer under a list. */
	static String footer(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.textview_fotter_text)).getText().toString();
	}

	/** One finger drag from (fromX, fromY) to (toX, toY), held still before lifting (no fling). */
	static void drag(View v, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, toX, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Scrolls the list to its last row and lets it come to rest there (where the screens load more). */
	static void scrollToEnd(ListView list) {
		float x = list.getWidth() / 2f;
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, x, list.getHeight() * 0.8f, x, list.getHeight() * 0.2f);
			AppTest.idle();
		}
		drag(list, x, list.getHeight() * 0.6f, x, list.getHeight() * 0.4f);
		AppTest.idle();
	}

	/** The screen the activity started, asserted to be of this class. */
	static Intent started(Activity from, Class<?> screen) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, it);
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}
}
