/*
 * Exercises the app's SQLite data classes against the database file the application creates when
 * Robolectric starts it. TitleDataBase keeps menus and their red (updated) state, MsgDataBase
 * keeps pushed messages, ChatDataBase keeps chat lines and TelephoneDataBase keeps term dates.
 * Most tests build rows through the value objects' setters, store them with an insert method and
 * read them back through the matching query. The assertions therefore check both what each insert
 * writes and how each query filters by user, menu, parent or date. The first test writes into the
 * file directly with SQLiteDatabase, so no data class is involved in creating the row.
 */
package com.ralbelio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.ZSMsgVo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DataBase classes over the file DataBaseHelper opens at the application's start. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Builds a menu row for user code, numbered type and under parent pid, last updated at time.
	 * The number is also parsed into the row id, so type must be numeric or parseInt throws. The
	 * row starts unread (IsRead "0") and shown in the app (IsAppShow "1").
	 */
	private MenuItemVo menu(String code, String type, String pid, String time) {
		MenuItemVo vo = new MenuItemVo();
		vo.setCode(code);
		vo.setMenuType(type);
		vo.setMenuName("菜单" + type);
		vo.setPrntMenuType(pid);
		vo.setId(Integer.parseInt(type));
		vo.setIsRead("0");
		vo.setMenu_DataTime(time);
		vo.setIsAppShow("1");
		return vo;
	}

	@Test
	public void theDatabaseFileExistsWithItsTablesForTheScreensThatOpenItDirectly() {
		// Opens the file by path, read-write, without any data class, so a successful insert
		// proves that tblRead already exists.
		GloableApplication app = (GloableApplication) RuntimeEnvironment.getApplication();
		String path = app.getDatabasePath("nongda.db").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO tblRead(Vid,Orderid,Menu_code,Menu_name,Menu_level,Pid,IsSub) VALUES (?,?,?,?,?,?,?)",
				new Object[] { "u1", "1", "Test", "测试", "2", "1", "1" });
		// Closed before TitleDataBase reads the file, so the row is committed and this handle does
		// not stay open.
		db.close();
		ArrayList<MenuItemVo> read = new ArrayList<MenuItemVo>();
		// getMsgReadData is called with the same four values the insert used, so exactly one row
		// back shows it filters on those columns.
		new TitleDataBase().getMsgReadData(read, "u1", "Test", "2", "1");
		assertEquals(1, read.size());
	}

	@Test
	public void aMenuUpdatedSinceTheLastVisitCountsAsRedUntilItIsRead() {
		TitleDataBase titles = new TitleDataBase();
		// HaveMenuOfCode answers true while the user has no row for that menu and false once one
		// is stored.
		assertTrue(titles.HaveMenuOfCode("u1", "12"));
		titles.insertTitleData(menu("u1", "12", "37", "2014/09/01 08:00:00"));
		titles.insertTitleData(menu("u1", "13", "37", "2014/09/01 08:00:00"));
		assertFalse(titles.HaveMenuOfCode("u1", "12"));

		titles.updateIsRed("u1", "12", "1");
		// Menu 12 was stored under parent 37, so it is the only red menu there; parent 2 has none.
		assertEquals(1, titles.getCountMenuOfRead("u1", "37"));
		assertEquals(0, titles.getCountMenuOfRead("u1", "2"));
		ArrayList<MenuItemVo> red = new ArrayList<MenuItemVo>();
		// FindHaveRedMenu fills the given list with the user's red menus; 12 is the only one.
		titles.FindHaveRedMenu(red, "u1");
		assertEquals("12", red.get(0).getMenuType());

		// Setting the flag back to "0" takes the menu out of the red count.
		titles.updateIsRed("u1", "12", "0");
		assertEquals(0, titles.getCountMenuOfRead("u1", "37"));
	}

	@Test
	public void loggingInCopiesTheVisitorsMenuRowsToTheUser() {
		TitleDataBase titles = new TitleDataBase();
		titles.insertTitleData(menu("", "12", "37", "2014/09/01 08:00:00"));
		titles.insertTitleData(menu("", "3", "1", "2014/09/01 08:00:00"));
		// Given HaveMenuOfCode's inverted answer, the user ends up with a copy of the row under
		// parent 37 but not of the row under parent 1.
		titles.RefreshMenuData("u2");
		assertFalse(titles.HaveMenuOfCode("u2", "12"));
		assertTrue(titles.HaveMenuOfCode("u2", "3"));
	}

	@Test
	public void pushedMessagesAreListedPerUserAndTheirJsonBodySplit() {
		MsgDataBase messages = new MsgDataBase();
		ZSMsgVo vo = new ZSMsgVo();
		vo.setUser_Code("u1");
		vo.setMsgCode("m1");
		vo.setMsgType("Notice");
		vo.setTitle("通知");
		// The body is JSON; getMsgData splits it when listing, with ID becoming the business id
		// and Theme becoming the shown body.
		vo.setBody("{\"ID\":\"88\",\"Theme\":\"开会\"}");
		vo.setStatue("0");
		messages.insertMsgData(vo);

		ArrayList<ZSMsgVo> list = new ArrayList<ZSMsgVo>();
		messages.getMsgData(list, 0, 10, "u1");
		assertEquals(1, list.size());
		assertEquals("88", list.get(0).getBusinessId());
		assertEquals("开会", list.get(0).getBody());
		list.clear();
		// Messages are kept per user, so another user lists none of them.
		messages.getMsgData(list, 0, 10, "u2");
		assertEquals(0, list.size());

		// a message pushed without a body is listed too
		ZSMsgVo bare = new ZSMsgVo();
		// No setBody here, so the stored body is left unset.
		bare.setUser_Code("u1");
		bare.setMsgCode("m2");
		bare.setMsgType("Notice");
		bare.setTitle("通知");
		bare.setStatue("0");
		messages.insertMsgData(bare);
		// The list is still empty after the u2 query, so the count of two covers both of u1's
		// messages, including the one without a body.
		messages.getMsgData(list, 0, 10, "u1");
		assertEquals(2, list.size());
		list.clear();

		messages.DeleteAllMsg("u1");
		messages.getMsgData(list, 0, 10, "u1");
		assertEquals(0, list.size());
	}

	@Test
	public void chatMessagesCountAsNewUntilTheConversationIsRead() {
		ChatDataBase chats = new ChatDataBase();
		ChatVo vo = new ChatVo();
		vo.setUserId("u1");
		vo.setCode("c9");
		vo.setCodeName("同学");
		vo.setContent("你好");
		vo.setIsNew("1");
		vo.setIsComMsg("1");
		// An incoming line (IsComMsg "1") that starts as new (IsNew "1").
		chats.insertMsgData(vo);
		assertEquals(1, chats.getMsgCoutNew("u1", "c9"));
		// UpdataIsNew marks the conversation with c9 as read, which brings the new count down to
		// zero.
		chats.UpdataIsNew("u1", "c9");
		assertEquals(0, chats.getMsgCoutNew("u1", ""));
		// With a single stored line, getMaxMsgInfo must return that line.
		assertEquals("你好", chats.getMaxMsgInfo("u1").getContent());
	}

	@Test
	public void theTermOfADateIsFoundAmongTheStoredTerms() {
		TelephoneDataBase terms = new TelephoneDataBase();
		String[][] rows = { { "2014-2015", "1", "2014-09-01", "2015-01-20" },
				{ "2014-2015", "2", "2015-03-01", "2015-07-10" } };
		for (String[] row : rows) {
			TelephoneVo vo = new TelephoneVo();
			vo.setYearofTerm(row[0]);
			vo.setTerm(row[1]);
			vo.setCalenderBdate(row[2]);
			vo.setCalenderEdate(row[3]);
			terms.insertCalenderData(vo);
		}
		ArrayList<TelephoneVo> found = new ArrayList<TelephoneVo>();
		// The queried day lies inside the second term's range, so only that term matches.
		terms.getCalenderData(found, "2015-04-02");
		assertEquals(1, found.size());
		assertEquals("2", found.get(0).getTerm());
		found.clear();
		// This day falls between the end of the first term and the start of the second, so no term
		// matches.
		terms.getCalenderData(found, "2015-02-10");
		assertEquals(0, found.size());
	}
}
