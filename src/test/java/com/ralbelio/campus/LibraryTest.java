/*
 * Checks the library screens against CampusServer: one user's loans, and the catalogue search by
 * keyword with paging and an empty result. Rows are read through the adapter at the first position
 * after the header views, and the footer text shows whether loading has finished or found nothing.
 */
package com.ralbelio.campus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.BooksBorrowActivity;
import com.ralbelio.activity.BooksFindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CampusServer;

/** The library: my loans (我的借阅, ShowApp 25) and the catalogue search (图书检索, ShowApp 26). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myLoansAreListed() {
		BooksBorrowActivity loans = AppTest.open(BooksBorrowActivity.class,
				Ui.openMoreMenu(Ui.home("20140101"), "我的借阅"));
		ListView list = (ListView) loans.findViewById(R.id.bookborrow_listview);
		Ui.awaitRows(list, 3);
		assertEquals("数据全部加载完毕", Ui.footer(list));
		// getView builds the first data row directly, so it need not be on screen.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("计算机网络(T0100102)", text(row, R.id.borrow_name));
		assertEquals("2014-10-02", text(row, R.id.borrow_yhrq));
		assertEquals("在借", text(row, R.id.borrow_status));
	}

	@Test
	public void theCatalogueIsSearchedByKeywordPageByPage() {
		BooksFindActivity find = AppTest.open(BooksFindActivity.class,
				AppTest.openMenu(AppTest.openHome(), true, "图书检索"));
		ListView list = (ListView) find.findViewById(R.id.bookborrow_listview);
		EditText key = (EditText) find.findViewById(R.id.booksfind_find_et);
		key.setText("计算机");
		find.findViewById(R.id.booksfind_find_tv).performClick();
		// The first page of matches holds 10 books.
		Ui.awaitRows(list, 10);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("计算机网络", text(row, R.id.borrow_name));
		assertEquals("8本", text(row, R.id.borrow_status));
		assertEquals("1本", text(row, R.id.borrow_yfje));
		// a keyword typed but not searched yet leaves the next page to the shown search
		key.setText("量子");
		// Scrolling to the end loads the next page of the earlier search, bringing the list to 12
		// and finishing it.
		Ui.scrollToEnd(list);
		Ui.awaitRows(list, 12);
		assertEquals("数据全部加载完毕", Ui.footer(list));

		// A keyword that matches nothing empties the list.
		key.setText("量子");
		// Only pressing search starts a new search with the typed keyword.
		find.findViewById(R.id.booksfind_find_tv).performClick();
		Ui.awaitRows(list, 0);
		// Idling lets the footer update after the list empties.
		AppTest.idle();
		assertEquals("暂无数据", Ui.footer(list));
	}
}
