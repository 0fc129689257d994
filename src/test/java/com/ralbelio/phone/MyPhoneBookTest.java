/*
 * Tests the logged-in user's phone book: one class, one grade and one group, plus creating and
 * joining groups, against a CampusServer started and stopped around each test. openMyBook logs in,
 * opens the book from the home menu and waits for its three lists. Class and group lists open a
 * member screen that pages, searches and sends ticked members to a message screen. A grade opens
 * its classes instead. New and joined groups appear in the book as further lists, with their
 * member counts kept by the server.
 */
package com.ralbelio.phone;

import static com.ralbelio.phone.PhoneUi.click;
import static com.ralbelio.phone.PhoneUi.idleUntilFooter;
import static com.ralbelio.phone.PhoneUi.idleUntilRows;
import static com.ralbelio.phone.PhoneUi.idleUntilToast;
import static com.ralbelio.phone.PhoneUi.row;
import static com.ralbelio.phone.PhoneUi.scrollToEnd;
import static com.ralbelio.phone.PhoneUi.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.MessageGroupInfoActivity;
import com.ralbelio.activity.MessageInfoActivity;
import com.ralbelio.activity.MyTelephoneActivity;
import com.ralbelio.activity.MyTelephoneClassActivity;
import com.ralbelio.activity.MyTelephoneDetailActivity;
import com.ralbelio.activity.MyTellTagActivity;
import com.ralbelio.activity.MyTellTagAddActivity;
import com.ralbelio.vo.TitleItemVo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** My phone book (ShowApp 8): my class, grade and groups, their members, and the groups. */
@RunWith(RobolectricTestRunner.class)
public class MyPhoneBookTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/** Logs 20140101 in and opens 我的通讯录 from the home screen, its lists loaded. */
	private static MyTelephoneActivity openMyBook() {
		// Logging in before the home screen opens is what gives the book its three lists.
		AppTest.login("20140101", "123456");
		MyTelephoneActivity book = AppTest.open(MyTelephoneActivity.class,
				AppTest.openMenu(AppTest.openHome(), false, "我的通讯录"));
		idleUntilRows((ListView) book.findViewById(R.id.jinpincourse_listview), 3);
		return book;
	}

	/**
	 * The unchecked warning comes from the cast of the "PersonalInfo" extra to List<TitleItemVo>
	 * below.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void myClassmatesAreSearchedPagedAndTheTickedOnesMessaged() {
		MyTelephoneActivity book = openMyBook();
		ListView lists = (ListView) book.findViewById(R.id.jinpincourse_listview);
		// The book's list has no header, so the first list, the class, is at position 0, with its
		// member count in parentheses.
		assertEquals("计算机1401班", text(lists, 0, R.id.course_context));
		assertEquals("(11)", text(lists, 0, R.id.course_count));
		click(lists, 0);
		MyTelephoneDetailActivity members = AppTest.open(MyTelephoneDetailActivity.class,
				shadowOf(book).getNextStartedActivity());
		ListView list = (ListView) members.findViewById(R.id.mytell_list_view);
		// Members page in tens: the class's 11 come as 10 rows, then 1 more after scrolling to the
		// end.
		idleUntilRows(list, 10);
		scrollToEnd(list, members);
		idleUntilRows(list, 11);
		idleUntilFooter(list, "数据全部加载完毕");

		// With no member ticked, the message button only shows a toast, and no message screen
		// starts.
		members.findViewById(R.id.mytell_postinfomation).performClick();
		assertEquals("请勾选接收信息的人，再操作！", ShadowToast.getTextOfLatestToast());
		((EditText) members.findViewById(R.id.eidt_mytell)).setText("赵");
		members.findViewById(R.id.find_mytell).performClick();
		idleUntilRows(list, 1);
		// Ticks the checkbox in the first data row, the only member the search left.
		row(list, 1).findViewById(R.id.per_item_ck).performClick();
		members.findViewById(R.id.mytell_postinfomation).performClick();
		Intent message = shadowOf(members).getNextStartedActivity();
		assertEquals(MessageInfoActivity.class.getName(), message.getComponent().getClassName());
		// Exactly the ticked member is passed on, as a code and a name.
		List<TitleItemVo> to = (List<TitleItemVo>) message.getSerializableExtra("PersonalInfo");
		assertEquals(1, to.size());
		assertEquals("20140105", to.get(0).getCode());
		assertEquals("赵敏", to.get(0).getTitleName());
	}

	@Test
	public void aGradeOpensItsClassesToMessageAndLeavingAGroupDropsItFromMyBook() {
		MyTelephoneActivity book = openMyBook();
		ListView lists = (ListView) book.findViewById(R.id.jinpincourse_listview);
		// Position 1 is the grade, which opens a list of classes instead of members.
		click(lists, 1);
		MyTelephoneClassActivity grade = AppTest.open(MyTelephoneClassActivity.class,
				shadowOf(book).getNextStartedActivity());
		ListView classes = (ListView) grade.findViewById(R.id.mytelephoneclass_listview);
		idleUntilRows(classes, 3);
		assertEquals("农学1401班 (2人)", text(classes, 1, R.id.title_content_item_tv));
		// The image on row 0 starts a group message; its COUNTNUM of 11 matches the (11) shown for
		// the class earlier.
		row(classes, 0).findViewById(R.id.title_img_item_img).performClick();
		Intent chat = shadowOf(grade).getNextStartedActivity();
		assertEquals(MessageGroupInfoActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("010101", chat.getStringExtra("DATEID"));
		assertEquals(11, chat.getIntExtra("COUNTNUM", 0));

		// Position 2 is the group; its member screen offers a leave button in the title bar.
		assertEquals("计算机协会", text(lists, 2, R.id.course_context));
		click(lists, 2);
		final MyTelephoneDetailActivity club = AppTest.open(MyTelephoneDetailActivity.class,
				shadowOf(book).getNextStartedActivity());
		idleUntilRows((ListView) club.findViewById(R.id.mytell_list_view), 3);
		club.findViewById(R.id.detail_title_right_tv).performClick();
		// The member screen finishes once leaving has succeeded. The Callable reads club, which is
		// why it is declared final.
		AppTest.idleUntil("the group screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return club.isFinishing();
			}
		});
		// Back in the book, the lists drop from 3 to 2 after the group is left.
		idleUntilRows(lists, 2);
	}

	@Test
	public void aNewGroupJoinsMyBookAndJoiningAnotherIsKeptByTheServer() {
		MyTelephoneActivity book = openMyBook();
		ListView lists = (ListView) book.findViewById(R.id.jinpincourse_listview);
		book.findViewById(R.id.detail_title_right_tv).performClick();
		MyTellTagAddActivity add = AppTest.open(MyTellTagAddActivity.class, shadowOf(book).getNextStartedActivity());
		((EditText) add.findViewById(R.id.mytelltagadd_et)).setText("读书会");
		add.findViewById(R.id.mytelltagadd_do).performClick();
		// Once the create succeeds, the book gains a fourth list for the new group, with the
		// creator as its only member.
		idleUntilToast("创建成功！");
		idleUntilRows(lists, 4);
		assertEquals("读书会", text(lists, 3, R.id.course_context));
		assertEquals("(1)", text(lists, 3, R.id.course_count));

		// This part of the add screen opens the search over existing groups.
		add.findViewById(R.id.mytelltagadd_rlayout).performClick();
		MyTellTagActivity tags = AppTest.open(MyTellTagActivity.class, shadowOf(add).getNextStartedActivity());
		final ListView found = (ListView) tags.findViewById(R.id.mytelltag_list_view);
		// Four groups are found this time, because the one just created is among them.
		idleUntilRows(found, 4);
		((EditText) tags.findViewById(R.id.eidt_mytelltag)).setText("羽毛球");
		tags.findViewById(R.id.find_mytelltag).performClick();
		idleUntilRows(found, 1);
		View badminton = row(found, 1);
		// Joining raises the count from 3 to 4, and the row's button changes to 退出 once the join
		// is done.
		assertEquals("已有3人加入", text(badminton, R.id.mytelltag_item_discrible));
		badminton.findViewById(R.id.mytelltag_item_btn).performClick();
		AppTest.idleUntil("the join", new Callable<Boolean>() {
			public Boolean call() {
				return text(found, 1, R.id.mytelltag_item_btn).equals("退出");
			}
		});
		assertEquals("已有4人加入", text(found, 1, R.id.mytelltag_item_discrible));
		// The book then shows 5 lists, and the joined group is listed with the server's count of
		// 4.
		idleUntilRows(lists, 5);
		assertEquals("羽毛球协会", text(lists, 2, R.id.course_context));
		assertEquals("(4)", text(lists, 2, R.id.course_count));
	}

	@Test
	public void twoGroupsJoinedOneRightAfterTheOtherAreBothJoined() {
		MyTelephoneActivity book = openMyBook();
		book.findViewById(R.id.detail_title_right_tv).performClick();
		MyTellTagAddActivity add = AppTest.open(MyTellTagAddActivity.class, shadowOf(book).getNextStartedActivity());
		add.findViewById(R.id.mytelltagadd_rlayout).performClick();
		MyTellTagActivity tags = AppTest.open(MyTellTagActivity.class, shadowOf(add).getNextStartedActivity());
		final ListView found = (ListView) tags.findViewById(R.id.mytelltag_list_view);
		// No group is created in this test, so only the 3 existing groups are found.
		idleUntilRows(found, 3);
		// Rows are found by name rather than assumed positions. Positions 1 to 3 skip the header,
		// and a name that is not found leaves its index at 0.
		int badminton = 0, photography = 0;
		for (int i = 1; i <= 3; i++) {
			String name = text(found, i, R.id.mytelltag_item_content);
			badminton = name.equals("羽毛球协会") ? i : badminton;
			photography = name.equals("摄影协会") ? i : photography;
		}
		// Both joins are sent back to back, with no idle in between, so the second is sent before
		// the first is answered.
		row(found, badminton).findViewById(R.id.mytelltag_item_btn).performClick();
		row(found, photography).findViewById(R.id.mytelltag_item_btn).performClick();
		// Final copies of the two positions, for the Callable below.
		final int first = badminton, second = photography;
		AppTest.idleUntil("both joins", new Callable<Boolean>() {
			public Boolean call() {
				return text(found, first, R.id.mytelltag_item_btn).equals("退出")
						&& text(found, second, R.id.mytelltag_item_btn).equals("退出");
			}
		});
		// Each group's count goes up by one, to 4 and to 2, so neither join was lost.
		assertEquals("已有4人加入", text(found, first, R.id.mytelltag_item_discrible));
		assertEquals("已有2人加入", text(found, second, R.id.mytelltag_item_discrible));
	}

	@Test
	public void aBlankOrTakenGroupNameMakesNoGroup() {
		AppTest.login("20140101", "123456");
		// Opened directly with an empty Intent; the login above is all the screen gets.
		MyTellTagAddActivity add = AppTest.open(MyTellTagAddActivity.class, new Intent());
		EditText name = (EditText) add.findViewById(R.id.mytelltagadd_et);
		// A name made only of spaces is refused at once: the toast is read without any idle.
		name.setText("  ");
		add.findViewById(R.id.mytelltagadd_do).performClick();
		assertEquals("请输入标签名，再创建!", ShadowToast.getTextOfLatestToast());
		// A name that differs from the existing 计算机协会 only by an inner space is refused as taken;
		// this refusal comes after idling.
		name.setText("计算机 协会");
		add.findViewById(R.id.mytelltagadd_do).performClick();
		idleUntilToast("该标签已存在！");

		MyTellTagActivity tags = AppTest.open(MyTellTagActivity.class, new Intent());
		// The search still finds 3 groups, so neither refused name created one.
		idleUntilRows((ListView) tags.findViewById(R.id.mytelltag_list_view), 3);
	}
}
