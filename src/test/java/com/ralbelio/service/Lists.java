package com.ralbelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;

import java.util.concurrent.Callable;

/** What the service tests do to the app's pull-to-refresh lists and to screens opened for a result. */
final class Lists {

	private Lists() {
	}

	/** The data rows of a list (without the pull header and the footer). */
	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void awaitRows(final ListView list, final int n) {
		AppTest.idleUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	/** The text of the list_footer the screens add under their lists. */
	static String footer(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.textview_fotter_text)).getText().toString();
	}

	/** One finger drag from fromY to toY, held still before lifting (no fling); the list reacts at once. */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Scrolls the list to its last row and lets it come to rest there (where the screens load more). */
	static void scrollToEnd(ListView list) {
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
			AppTest.idle();
		}
		drag(list, list.getHeight() * 0.6f, list.getHeight() * 0.4f);
		AppTest.idle();
	}

	/** Pulls the list down from its top and lets go: RefreshListView's pull to refresh. */
	static void pullToRefresh(ListView list) {
		list.setSelection(0);
		AppTest.idle();
		drag(list, 10, list.getHeight());
		AppTest.idle();
	}

	/** The activity the screen started, asserted to be of this class. */
	static Intent started(Activity from, Class<?> screen) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, it);
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}

	/** Waits for a screen to close and hands its result to the screen that started it with request. */
	static void returnResult(final Activity child, Activity parent, Intent request) {
		AppTest.idleUntil(child + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppTest.idle();
	}
}
