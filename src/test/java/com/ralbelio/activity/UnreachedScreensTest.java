/*
 * Logs in, then opens each screen in the table below with an Intent holding the extras that screen
 * reads, lets the main looper run, and checks that none of them has started finishing.
 * CampusServer is started before each test and stopped after it, so the screens load against a
 * fresh server.
 */
package com.ralbelio.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.ralbelio.AppTest;
import com.ralbelio.photo.PhotoViewPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CampusServer;

/**
 * The screens that no screen of the app opens (the README lists them) stay registered and open
 * from an Intent carrying the extras they read.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	@Test
	public void theUnreachedScreensOpen() {
		AppTest.login("10010", "123456");
		Intent newPhone = new Intent().putExtra("pepole_id", "0").putExtra("pepole_name", "")
				.putExtra("pepole_tell", "").putExtra("pepole_tell2", "").putExtra("pepole_telltype", "")
				.putExtra("pepole_optype", "1");
		// Each row pairs a screen class with the Intent it is opened with; an empty Intent means
		// the screen gets no extras at all.
		Object[][] screens = { { StudySetMenuActivity.class, new Intent().putExtra("pic", "2") },
				{ AddPersonalActivity.class, new Intent() }, { TeacherTellActivity.class, new Intent() },
				{ TeacherAddTellActivity.class, newPhone }, { GzFindActivity.class, new Intent().putExtra("MenuName", "") },
				{ ScheduleUpdateActivity.class, new Intent() },
				{ VideoPlayerActivity.class, new Intent().putExtra("uri", "") },
				{ PhotoViewPagerActivity.class, new Intent().putExtra("imagePath", new String[] { "" }) } };
		for (Object[] screen : screens) {
			// The table holds plain Objects, so the class is cast to Class<Activity> without any
			// runtime check of its type argument.
			@SuppressWarnings("unchecked")
			Activity opened = AppTest.open((Class<Activity>) screen[0], (Intent) screen[1]);
			// Idling first lets work the screen posted while opening run, so a screen that
			// finishes itself from a posted task is caught too.
			AppTest.idle();
			// The screen's simple class name is the failure message, so a failure names the screen
			// that closed.
			assertFalse(opened.getClass().getSimpleName(), opened.isFinishing());
		}
	}
}
