/*
 * Drives the account screens against CampusServer, which is started before each test and stopped
 * after it. The tests cover login, the two activation screens the server sends some accounts to,
 * registration, logout, changing the password and editing the profile. The helpers type into
 * fields and tap views, then idle with AppTest.idleUntil until an answer is visible: the screen
 * finishing or re-enabling its button, a toast, a started screen or a new popup. The
 * Home.RegisteredReceiver shadow is active in every test, and onlyDeclaredScreens makes any
 * attempt to start a screen missing from the manifest fail.
 */
package com.ralbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.InfoUpdateActivity;
import com.ralbelio.activity.LoginActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.activity.ModifyPWDActivity;
import com.ralbelio.activity.PersonalInfoUpdateActivity;
import com.ralbelio.activity.RegisterActivity;
import com.ralbelio.activity.ScheduleFindActivity;
import com.ralbelio.activity.SendStudentActivity;
import com.ralbelio.activity.SendUserActivity;
import com.ralbelio.vo.User;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

/** The account: log in, activation, registration, log out, the password and the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Home.RegisteredReceiver.class)
public class AccountTest {

	@Before
	public void startServer() {
		// Each test starts from a running server, and onlyDeclaredScreens then makes undeclared
		// screens fail to start, as they would on a device.
		CampusServer.start();
		Home.onlyDeclaredScreens();
	}

	@After
	public void stopServer() {
		// The server is stopped after every test, whether the test passed or failed.
		CampusServer.stop();
	}

	private static User user() {
		// The application's current user; its id is empty while nobody is logged in.
		return AppTest.app().getUser_2();
	}

	/**
	 * Sets the field's text directly, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps 登录 on login with these entries; returns when the answer was handled. */
	private static LoginActivity submit(final LoginActivity login, String account, String password) {
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, password);
		// The button is looked up once and checked again while waiting.
		final View button = login.findViewById(R.id.btnLogin);
		button.performClick();
		// The wait ends when login finishes, as on success, or when the button is enabled again,
		// as after a refusal; if the button is still enabled right after the click, the wait ends
		// at once.
		AppTest.idleUntil("the login answer", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || button.isEnabled();
			}
		});
		return login;
	}

	private static LoginActivity tryLogin(String account, String password) {
		// Each call opens a new login screen with an empty Intent, so the entries and state of
		// earlier attempts do not carry over.
		return submit(AppTest.open(LoginActivity.class, new Intent()), account, password);
	}

	/** Idles until screen has started another; returns its Intent. */
	private static Intent next(final Activity screen) {
		AppTest.idleUntil("a screen started from " + screen, new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the Intent queued, so the get below removes it and a later call
				// waits for the next started screen.
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void idleUntilToast(final String text) {
		AppTest.idleUntil("the toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast that a later one replaced
				// does not end the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static PopupWindow popup() {
		// The latest popup the application shadow recorded, or null if none has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Opens the list popup of a field (by a tap, or for the lists read from the server by lifting
	 * a finger from it, as the screen listens) and picks the row at position.
	 */
	private static void choose(Activity screen, int field, boolean touch, int position) {
		// The popup shown before the tap is kept, so the wait ends only on a new one and not on a
		// popup left over from an earlier choose.
		final PopupWindow before = popup();
		View view = screen.findViewById(field);
		// A bare ACTION_UP at (0,0) with time 0 is all those fields react to; a click would not
		// open their lists.
		if (touch)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		else
			view.performClick();
		AppTest.idleUntil("a list popup", new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null && popup() != before;
			}
		});
		ListView rows = (ListView) popup().getContentView().findViewById(R.id.dialog_listview);
		// position is passed both as the position and as the row id.
		rows.performItemClick(null, position, position);
	}

	@Test
	public void loginShowsTheServersTextAndRefusesAWrongPassword() {
		final LoginActivity login = AppTest.open(LoginActivity.class, new Intent());
		// The description text comes from the server, so the test waits for it before logging in.
		AppTest.idleUntil("the server's description", new Callable<Boolean>() {
			public Boolean call() {
				return text(login, R.id.loging_discrible).startsWith("学生以学号、教职工以工号登录");
			}
		});
		// A wrong password gives a toast, leaves the login screen open and logs nobody in.
		submit(login, "20140101", "000000");
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", user().getId());

		// On success the screen finishes, and the user fields hold what the server returned for
		// this account.
		submit(login, "20140101", "123456");
		assertTrue(login.isFinishing());
		assertEquals("20140101", user().getId());
		assertEquals("张晓明", user().getUserName());
		assertEquals("计算机1401班", user().getClasses());
	}

	@Test
	public void anAccountInState2IsActivatedBySendUserActivityAndLoggedIn() {
		// For this account login starts SendUserActivity instead of finishing.
		Intent started = next(tryLogin("18673100001", "654321"));
		assertEquals(SendUserActivity.class.getName(), started.getComponent().getClassName());
		SendUserActivity activate = AppTest.open(SendUserActivity.class, started);
		type(activate, R.id.senduser_code, "43010219960815002X");
		type(activate, R.id.senduser_name, "赵新");
		// Row 1 of the sex list is chosen by a tap; the check below shows it is 女.
		choose(activate, R.id.senduser_sex, false, 1);
		activate.findViewById(R.id.senduser_loading).performClick();

		// Activation ends by starting MainActivity, with the user now logged in under the details
		// entered here.
		assertEquals(MainActivity.class.getName(), next(activate).getComponent().getClassName());
		assertEquals("18673100001", user().getId());
		assertEquals("赵新", user().getUserName());
		assertEquals("女", user().getSex());
	}

	@Test
	public void anAccountInState3IsActivatedBySendStudentActivityAndLoggedIn() {
		Intent started = next(tryLogin("20130102", "123456"));
		assertEquals(SendStudentActivity.class.getName(), started.getComponent().getClassName());
		SendStudentActivity activate = AppTest.open(SendStudentActivity.class, started);
		// The account field is already filled with the account that tried to log in.
		assertEquals("20130102", text(activate, R.id.sendstudent_zhanghao));
		type(activate, R.id.sendstudent_name, "陈晨");
		((RadioButton) activate.findViewById(R.id.sendstudent_women)).setChecked(true);
		// These lists are opened by lifting a finger, and each pick determines which later list is
		// offered.
		choose(activate, R.id.sendstudent_grade, true, 1);
		choose(activate, R.id.sendstudent_xueyuan, true, 0);
		choose(activate, R.id.sendstudent_zhuanye, true, 0);
		choose(activate, R.id.sendstudent_banji, true, 1);
		// Row 1 of the class list is now shown in its field.
		assertEquals("计算机1402班", text(activate, R.id.sendstudent_banji));
		activate.findViewById(R.id.sendstudent_post).performClick();

		assertEquals(MainActivity.class.getName(), next(activate).getComponent().getClassName());
		assertEquals("陈晨", user().getUserName());
		assertEquals("女", user().getSex());
		assertEquals("2013", user().getGrade());
		assertEquals("信息科学技术学院", user().getCollege());
		assertEquals("计算机1402班", user().getClasses());
	}

	@Test
	public void registerActivityRegistersANewAccountOnly() {
		LoginActivity login = AppTest.open(LoginActivity.class, new Intent());
		login.findViewById(R.id.btn_register).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = AppTest.open(RegisterActivity.class, started);
		type(register, R.id.register_zhanghao, "20140101");
		type(register, R.id.register_name, "刘洋");
		((RadioButton) register.findViewById(R.id.register_rb_wom)).setChecked(true);
		type(register, R.id.register_password, "112233");
		type(register, R.id.register_password_again, "112233");
		// The first attempt uses an account that already exists: a toast is shown and the screen
		// stays open.
		register.findViewById(R.id.register_loading).performClick();
		idleUntilToast("该帐号已被注册！");
		assertFalse(register.isFinishing());

		// Only the account changes; the other fields keep their entries for the second attempt.
		type(register, R.id.register_zhanghao, "20149999");
		register.findViewById(R.id.register_loading).performClick();
		idleUntilToast("注册成功，请登录！");
		assertTrue(register.isFinishing());
		// The register screen's result reaches the login screen, which then shows the new account.
		Home.returned(register, login, started);
		assertEquals("20149999", text(login, R.id.login_account));

		// The new account can log in at once with the password set at registration.
		submit(login, "20149999", "112233");
		assertTrue(login.isFinishing());
		assertEquals("刘洋", user().getUserName());
		assertEquals("女", user().getSex());
	}

	@Test
	public void loggingOutClearsTheUserAndTheTabsShowTheLoggedOutMenus() {
		AppTest.login("20140101", "123456");
		MainActivity main = AppTest.openHome();
		assertEquals(ScheduleFindActivity.class.getName(),
				AppTest.openMenu(main, true, "课表查询").getComponent().getClassName());
		Home.tab(main, R.id.more_tab_layout);
		assertEquals("注销", text(main, R.id.unlogin_txt));
		assertTrue(text(main, R.id.user_name).endsWith("张晓明"));

		main.findViewById(R.id.login_layout).performClick();
		// Tapping the login row asks for confirmation; the positive button logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTest.idle();
		assertEquals("", user().getId());
		assertEquals("未登录", text(main, R.id.unlogin_txt));
		// Logout clears the access token as well as the id.
		assertNull(user().getAccess_Token());

		final ListView study = Home.tab(main, R.id.study_tab_layout);
		// The wait ends only when the menu manager holds level-2 menus again and the 学习 grid shows
		// 课表查询.
		AppTest.idleUntil("the logged-out menus", new Callable<Boolean>() {
			public Boolean call() {
				return AppTest.app().getMenuMgr().getMenus(2).size() > 0 && Home.cell(study, "课表查询") != null;
			}
		});
		Intent started = Home.tap(main, Home.cell(study, "课表查询"));
		// The same menu now sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// the login screen offers the account last used
		assertEquals("20140101", text(AppTest.open(LoginActivity.class, started), R.id.login_account));
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndTheNewOneLogsIn() {
		AppTest.login("20140101", "123456");
		MainActivity main = AppTest.openHome();
		Home.tab(main, R.id.more_tab_layout);
		main.findViewById(R.id.edit_password_layout).performClick();
		ModifyPWDActivity modify = AppTest.open(ModifyPWDActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("20140101", text(modify, R.id.login_account));
		type(modify, R.id.old_password_edt, "111111");
		type(modify, R.id.new_password_edt, "654321");
		type(modify, R.id.new_password_edt1, "654321");
		modify.findViewById(R.id.btn_pwd_commit).performClick();
		// Checked right after the click, without idling: a wrong old password gives a toast and
		// clears that field.
		assertEquals("原密码不正确！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(modify, R.id.old_password_edt));

		type(modify, R.id.old_password_edt, "123456");
		modify.findViewById(R.id.btn_pwd_commit).performClick();
		// With the right old password the screen goes back to MainActivity and confirms the change
		// with a toast.
		assertEquals(MainActivity.class.getName(), next(modify).getComponent().getClassName());
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

		// The server now refuses the old password and accepts the new one.
		assertFalse(tryLogin("20140101", "123456").isFinishing());
		assertTrue(tryLogin("20140101", "654321").isFinishing());
	}

	@Test
	public void theProfileEditsNicknameAndDepartmentAndTheServerKeepsThem() {
		AppTest.login("10010", "123456");
		MainActivity main = AppTest.openHome();
		Home.tab(main, R.id.more_tab_layout);
		main.findViewById(R.id.edit_updatepersonal_layout).performClick();
		PersonalInfoUpdateActivity profile = AppTest.open(PersonalInfoUpdateActivity.class,
				shadowOf(main).getNextStartedActivity());
		// Each edit goes through InfoUpdateActivity and comes back to the profile list.
		edit(profile, "用户昵称", "李老师", "文华");
		edit(profile, "所属部门", "办公室", "财务科");

		// Logging in again reloads the user from the server, so these values show that the server
		// kept the edits.
		AppTest.login("10010", "123456");
		assertEquals("文华", user().getUserNc());
		assertEquals("财务科", user().getDepartMent_name());
	}

	/** Edits the profile row titled title through InfoUpdateActivity; the row then shows value. */
	private static void edit(PersonalInfoUpdateActivity profile, String title, String shown, String value) {
		// Rows are read through rowText, which builds them from the adapter, so rows off screen
		// can be found as well.
		ListView rows = (ListView) profile.findViewById(R.id.uppersonal_list);
		int row = 0;
		// Walks the rows until one has the wanted title.
		while (!title.equals(rowText(rows, row, R.id.info_title_tv)))
			row++;
		assertEquals(shown, rowText(rows, row, R.id.info_context_tv));
		// Tapping the row starts InfoUpdateActivity with the row's current value, which is checked
		// below.
		rows.performItemClick(null, row, row);
		Intent started = shadowOf(profile).getNextStartedActivity();
		final InfoUpdateActivity update = AppTest.open(InfoUpdateActivity.class, started);
		assertEquals(shown, text(update, R.id.info_update_edit));
		type(update, R.id.info_update_edit, value);
		// The title bar's right text saves, and the screen finishes once the server has answered.
		update.findViewById(R.id.detail_title_right_tv).performClick();
		AppTest.idleUntil("the profile saved", new Callable<Boolean>() {
			public Boolean call() {
				return update.isFinishing();
			}
		});
		// The result is handed back to the profile, which then shows the new value in the same
		// row.
		Home.returned(update, profile, started);
		// The list is looked up again before the new value is read.
		rows = (ListView) profile.findViewById(R.id.uppersonal_list);
		assertEquals(value, rowText(rows, row, R.id.info_context_tv));
	}

	private static String rowText(ListView rows, int position, int id) {
		// A row view is built from the adapter with no view to reuse; the result is null when that
		// row has no view with this id.
		TextView view = (TextView) rows.getAdapter().getView(position, null, rows).findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
