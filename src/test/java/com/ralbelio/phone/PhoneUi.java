package com.ralbelio.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.TellDeatialInFoActivity;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the phone book tests share: list rows as the screen shows them, paging, a card's call. */
final class PhoneUi {

	private PhoneUi() {
	}

	/** The data rows of a list, without its header and footer. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void idleUntilRows(final ListView list, final int n) {
		AppTest.idleUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	/** Idles until the list's footer shows this text. */
	static void idleUntilFooter(final ListView list, final String footer) {
		AppTest.idleUntil("the footer " + footer, new Callable<Boolean>() {
			public Boolean call() {
				return footer.equals(text(list, list.getCount() - 1, R.id.textview_fotter_text));
			}
		});
	}

	/** The row view at position, counted as the list counts (a header first). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		AppTest.idle();
	}

	/** Scrolls to the end of the list and lets it rest there, which asks for the next page. */
	static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		list.setSelection(list.getCount() - 1);
		AppTest.idle();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void idleUntilToast(final String text) {
		AppTest.idleUntil("the toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Opens a phone card, taps its row and confirms the call: returns the Intent that calls. */
	static Intent callFromCard(Intent card, int row) {
		TellDeatialInFoActivity screen = AppTest.open(TellDeatialInFoActivity.class, card);
		click((ListView) screen.findViewById(R.id.per_listView), row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle();
		return shadowOf(screen).getNextStartedActivity();
	}
}
