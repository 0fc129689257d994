/*
 * Checks the application object: the configuration it loads, that the logged-in user is kept until
 * logout even across a restart, how it compares menu update times, and that the visitor id is
 * stable. restart builds a second GloableApplication over the first one's base context and then
 * runs its onCreate. The second instance therefore reads whatever the first one stored in
 * preferences and files. Values changed before a restart must reach that stored state to show up
 * afterwards.
 */
package com.ralbelio.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.ralbelio.util.Preferences;
import com.ralbelio.vo.User;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GloableApplicationTest {

	/**
	 * The application Robolectric built and started for this test.
	 */
	private final GloableApplication app = (GloableApplication) RuntimeEnvironment.getApplication();

	/** A second application over the same files, as after the app's process is restarted. */
	private GloableApplication restart() throws Exception {
		GloableApplication again = new GloableApplication();
		// attachBaseContext is protected on ContextWrapper, so it is reached through reflection;
		// onCreate has to follow so the new instance loads the stored state.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(again, app.getBaseContext());
		again.onCreate();
		return again;
	}

	@Test
	public void theConfigurationPointsAtTheStandInServerOfTheNongdaSchool() {
		assertEquals("http://127.0.0.1:18080/", app.getAppConfig().getRestfulServer());
		assertEquals("18081", app.getAppConfig().getXMPPort());
		assertTrue(app.AreaBoolean());
		// The database file exists as soon as the application has started, before any screen opens
		// it.
		assertTrue(app.getDatabasePath("nongda.db").exists());
	}

	@Test
	public void theLoggedInUserSurvivesARestartUntilLoggedOut() throws Exception {
		// An empty id is how the application reports that no user is logged in.
		assertEquals("", app.getUser_2().getId());
		User user = new User();
		user.setId("20140101");
		user.setPassword("123456");
		user.setUserName("张晓明");
		app.setUser(user);
		app.getUser_2().setPassword("654321");
		// The new password is written both to the user object and to Preferences, and the restart
		// below reads it back.
		Preferences.setPassword("654321");

		GloableApplication again = restart();
		assertEquals("20140101", again.getUser_2().getId());
		assertEquals("654321", again.getUser_2().getPassword());
		assertEquals("张晓明", again.getUser_2().getUserName());

		// The account name is stored first, so it is still known after logout even though the
		// user's id is cleared.
		Preferences.setUserZhangHao("20140101");
		again.setUser(null);
		again.loginOut();
		assertEquals("", again.getUser_2().getId());
		assertEquals("20140101", again.getUser_2().getZhangHao());
		// A further restart still has no user, so the logout was stored and not only held in
		// memory.
		assertEquals("", restart().getUser_2().getId());
	}

	@Test
	public void aMenuIsNewOnlyWhenTheServersTimeIsLater() {
		// CompareData is true only when the second time is later than the first; an equal time or
		// an empty second time gives false.
		assertTrue(app.CompareData("2014/09/01 08:00:00", "2014/09/02 08:00:00", true));
		assertFalse(app.CompareData("2014/09/02 08:00:00", "2014/09/02 08:00:00", true));
		assertFalse(app.CompareData("2014/09/02 08:00:00", "", true));
	}

	@Test
	public void theVisitorIdIsStable() throws Exception {
		String vid = app.getVID();
		// A restarted instance must report the same visitor id as the first one.
		assertEquals(vid, restart().getVID());
	}
}
