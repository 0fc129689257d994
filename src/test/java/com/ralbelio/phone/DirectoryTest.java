/*
 * Tests the department directory, the campus phone search and the leaders' phone book against a
 * CampusServer started and stopped around each test. The department list filters as a key is
 * typed, without a search press, while the campus search pages through its results after the find
 * button. Leaders are downloaded into the local tblLDTell table, which leaderRows counts, and are
 * then searched there with the server stopped. The last test stores a leader before opening the
 * screen and checks that a refresh replaces the stored rows with the server's.
 */
package com.ralbelio.phone;

import static com.ralbelio.phone.PhoneUi.callFromCard;
import static com.ralbelio.phone.PhoneUi.click;
import static com.ralbelio.phone.PhoneUi.idleUntilRows;
import static com.ralbelio.phone.PhoneUi.rows;
import static com.ralbelio.phone.PhoneUi.scrollToEnd;
import static com.ralbelio.phone.PhoneUi.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.LeaderTellActiviy;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.PhoneActivity;
import com.ralbelio.activity.TelephoneActivity;
import com.ralbelio.activity.TelephoneDetailActivity;
import com.ralbelio.data.DataBaseHelper;
import com.ralbelio.vo.TellDetailVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CampusServer;

/** The directories: departments (ShowApp 11), the campus phone search (12), leaders' phones (13). */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	private static int leaderRows() {
		// Counts the rows of the local leaders table directly, not what the list shows, and closes
		// the cursor before returning the count.
		Cursor cs = DataBaseHelper.queryData("select * from tblLDTell", null);
		int n = cs.getCount();
		cs.close();
		return n;
	}

	@Test
	public void theDepartmentDirectoryFindsUnitsAndOfficesAndCallsAnOffice() {
		MainActivity main = AppTest.openHome();
		TelephoneActivity units = AppTest.open(TelephoneActivity.class, AppTest.openMenu(main, false, "校内电话"));
		ListView list = (ListView) units.findViewById(R.id.telephone_listView);
		idleUntilRows(list, 3);
		((EditText) units.findViewById(R.id.Depater_eidt)).setText("办公");
		idleUntilRows(list, 2);
		assertEquals("党政办公室", text(list, 1, R.id.info));
		assertEquals("校长办公室", text(list, 2, R.id.depater_phone_listitem_office));

		// Tapping the first unit starts its detail screen, which is opened from that same Intent.
		click(list, 1);
		Intent opened = shadowOf(units).getNextStartedActivity();
		TelephoneDetailActivity unit = AppTest.open(TelephoneDetailActivity.class, opened);
		ListView offices = (ListView) unit.findViewById(R.id.telephoneDetaillist_item);
		idleUntilRows(offices, 2);
		assertEquals("机要室", text(offices, 2, R.id.depater_phone_listitem_office));
		click(offices, 1);
		// callFromCard taps the office row, confirms the dialog and returns the Intent that
		// followed: here ACTION_CALL, which places the call rather than dialling it.
		Intent call = callFromCard(shadowOf(unit).getNextStartedActivity(), 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:073184610001", call.getDataString());

		// a key that matches no unit empties the list
		((EditText) units.findViewById(R.id.Depater_eidt)).setText("无此单位");
		// A key with no matching unit shows the no-data footer and leaves 0 data rows.
		PhoneUi.idleUntilFooter(list, "暂无数据");
		assertEquals(0, rows(list));

		// a second key typed before the first key's answer: only the second key's units are listed
		EditText key = (EditText) units.findViewById(R.id.Depater_eidt);
		// The second key is typed before the answer for the first arrives.
		key.setText("教");
		key.setText("教务");
		idleUntilRows(list, 1);
		// Twenty more idles give a late answer for 教 the chance to replace the list; the asserts
		// show the list still holds only 教务处.
		for (int i = 0; i < 20; i++)
			AppTest.idle();
		assertEquals(1, rows(list));
		assertEquals("教务处", text(list, 1, R.id.info));
	}

	@Test
	public void theCampusPhoneSearchPagesThroughThePeopleFoundAndOpensACard() {
		MainActivity main = AppTest.openHome();
		PhoneActivity search = AppTest.open(PhoneActivity.class, AppTest.openMenu(main, false, "常用电话"));
		ListView list = (ListView) search.findViewById(R.id.phone_listview);
		((EditText) search.findViewById(R.id.edit)).setText("信息");
		search.findViewById(R.id.phone_find_tv).performClick();
		// The first page of people holds 10 rows; one scroll to the end brings all 13, and the
		// footer then says everything is loaded.
		idleUntilRows(list, 10);
		scrollToEnd(list, search);
		idleUntilRows(list, 13);
		PhoneUi.idleUntilFooter(list, "数据全部加载完毕");

		// Position 13 is the last data row, since the header sits at 0.
		click(list, 13);
		// The card is read from the "TellDetail" extra of the started Intent, without opening its
		// screen.
		TellDetailVo card = (TellDetailVo) shadowOf(search).getNextStartedActivity().getSerializableExtra("TellDetail");
		assertEquals("杨建国    王芳", card.getNameOffice());
		assertEquals("信息科学技术学院", card.getZwDepart());
		// get(1) is the card's second info entry, which holds the mobile number.
		assertEquals("13900000011", card.getInfoList().get(1).getContent());
	}

	@Test
	public void aSearchThatFindsNobodyShowsNoData() {
		MainActivity main = AppTest.openHome();
		PhoneActivity search = AppTest.open(PhoneActivity.class, AppTest.openMenu(main, false, "常用电话"));
		ListView list = (ListView) search.findViewById(R.id.phone_listview);
		((EditText) search.findViewById(R.id.edit)).setText("无此人");
		search.findViewById(R.id.phone_find_tv).performClick();
		PhoneUi.idleUntilFooter(list, "暂无数据");
		assertEquals(0, rows(list));
	}

	@Test
	public void leadersPhonesAreDownloadedThenSearchedOfflineAndCalled() {
		AppTest.login("20140101", "123456");
		MainActivity main = AppTest.openHome();
		LeaderTellActiviy leaders = AppTest.open(LeaderTellActiviy.class, AppTest.openMenu(main, false, "领导通讯录"));
		ListView list = (ListView) leaders.findViewById(R.id.listview_leader);
		idleUntilRows(list, 3);
		// The 3 leaders listed match the 3 rows stored locally, so the download was saved.
		assertEquals(3, leaderRows());

		// With the server stopped, every search below must be answered from the local table.
		CampusServer.stop();
		EditText find = (EditText) leaders.findViewById(R.id.eidt_leader);
		find.setText("wangming");
		// Asserted with no idle after setText, so the filter has to run as the text changes,
		// without waiting for an answer.
		assertEquals(1, rows(list));
		// This list has no header row, so its first data row is at position 0.
		assertEquals("王明远", text(list, 0, R.id.per_item_name));
		find.setText("zxz");
		// A short initials key finds a leader, just as the spelled-out key above does.
		assertEquals("张学政", text(list, 0, R.id.per_item_name));
		click(list, 0);
		Intent call = callFromCard(shadowOf(leaders).getNextStartedActivity(), 0);
		assertEquals("tel:073184618001", call.getDataString());
	}

	@Test
	public void storedLeadersAreShownUntilARefreshReplacesThem() {
		ContentValues old = new ContentValues();
		// Column names and values alternate in pairs: 24 entries, giving 12 columns for one leader
		// row.
		String[] row = { "ID", "9", "Vid", "", "Company", "校领导", "vName", "钱旧", "Job", "原校长", "TelQ", "",
				"TelD", "", "PhoneQ", "13900000099", "PhoneD", "", "OrderID", "9", "PinYin", "qianjiu", "minPY", "qj" };
		// Steps by two, putting row[i] as the column and row[i + 1] as its value; this needs an
		// even length.
		for (int i = 0; i < row.length; i += 2)
			old.put(row[i], row[i + 1]);
		// Stored before the screen opens, so the screen starts with this one stale leader.
		DataBaseHelper.insertData("tblLDTell", null, old);
		AppTest.login("20140101", "123456");
		MainActivity main = AppTest.openHome();
		LeaderTellActiviy leaders = AppTest.open(LeaderTellActiviy.class, AppTest.openMenu(main, false, "领导通讯录"));
		ListView list = (ListView) leaders.findViewById(R.id.listview_leader);
		AppTest.idle();
		// A single idle shows 1 row, the stored leader, before anything replaces it.
		assertEquals(1, rows(list));

		// The refresh downloads the leaders again: the list and the table both hold 3, and
		// searching for the stale leader's surname finds nothing.
		leaders.findViewById(R.id.detail_title_fresh).performClick();
		idleUntilRows(list, 3);
		assertEquals(3, leaderRows());
		((EditText) leaders.findViewById(R.id.eidt_leader)).setText("钱");
		assertEquals(0, rows(list));
	}
}
