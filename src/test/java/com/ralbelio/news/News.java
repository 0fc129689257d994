package com.ralbelio.news;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.activity.MainActivity;

import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

/** What the news tests share: pulling and scrolling a list as a finger does, reading its rows. */
final class News {

	private News() {
	}

	/**
	 * Logs in and opens the home screen. Waits for the login screen's own menu answer first: had it
	 * come after MainActivity's menu manager took over, it would be added to that one a second time.
	 */
	static MainActivity home(String account) {
		AppTest.login(account, "123456");
		return AppTest.openHome();
	}

	/** The rows of the list's data (headers and footers left out). */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the list holds n rows. */
	static void waitRows(final ListView list, final int n) {
		AppTest.idleUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	/** Scrolls to the top, pulls the list down and lets go, as a finger does. */
	static void pull(ListView list) {
		for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
			AppTest.idle();
		}
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/** Scrolls to the last row and stops there, as a fling does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		AppTest.idle();
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The text of the view with this id in the list's row (a data row: headers left out). */
	static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the row's view with this id shows the text. */
	static void waitText(final ListView list, final int row, final int id, final String text) {
		AppTest.idleUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(list, row, id));
			}
		});
	}

	/** The text of the list's footer line. */
	static String footer(View root) {
		return ((TextView) root.findViewById(com.ralbelio.R.id.textview_fotter_text)).getText().toString();
	}

	/** Waits for a shown view with this id and text, and returns the ListView it is in. */
	static ListView waitList(final View root, final int id, final String text) {
		AppTest.idleUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return AppTest.findShown(root, id, text) != null;
			}
		});
		View v = AppTest.findShown(root, id, text);
		while (!(v instanceof ListView))
			v = (View) v.getParent();
		return (ListView) v;
	}
}
