/*
 * A Robolectric test that runs the app's start-up against CampusServer, which is started before
 * each test and stopped after it. It stores a user, builds StartActivity, waits until tblRead in
 * nongda.db has rows, and checks the stored user afterwards. It then runs a second of delayed
 * main-looper work to catch the Intent for MainActivity and waits for the service tab's list to
 * fill. Finally it prints the screen reached and writes the window's pixels to target/start.png.
 * Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
package com.ralbelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.vo.User;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.CampusServer;

/**
 * The app's start, the way this host runs a phone app (the README's start command): the stand-in
 * server runs, Robolectric creates GloableApplication from the manifest, the launcher activity
 * runs its start-up against the server and MainActivity opens on its tabs; the run prints the
 * screen it reached and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/**
	 * The application Robolectric built from the manifest, the same instance the activities use.
	 */
	private final GloableApplication app = (GloableApplication) RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		CampusServer.start();
	}

	@After
	public void stopServer() {
		CampusServer.stop();
	}

	/**
	 * Each round sleeps 25 ms so server replies can post their work, then runs everything queued
	 * on the main looper.
	 */
	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private int readRows() {
		// Opens the app's own database file read-only and counts every row of tblRead.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("nongda.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cs = db.rawQuery("select * from tblRead", null);
		int n = cs.getCount();
		cs.close();
		db.close();
		return n;
	}

	@Test
	public void theAppStartsOnItsTabsAndARefusedStoredLoginIsLoggedOut() throws Exception {
		User stored = new User();
		stored.setId("20140101");
		stored.setPassword("no-longer-right");
		stored.setAccess_Token("20140101");
		app.setUser(stored);

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(start.findViewById(R.id.imageschoollogo));
		// Waits at most 200 rounds, about 5 s of sleeping, for start-up to write rows.
		for (int i = 0; i < 200 && readRows() == 0; i++)
			idle(1);
		assertTrue(readRows() > 0);
		// Expects getUser_2's id to read empty after start-up has finished.
		assertEquals("", app.getUser_2().getId());

		// Runs delayed posts due within one second, which is where the test expects StartActivity
		// to start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		// The test builds MainActivity from the captured Intent itself.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView service = null;
		for (int i = 0; i < 200 && (service == null || service.getCount() == 0); i++) {
			idle(1);
			// Clicks the tab on each round. Each home tab has a list with this id, and findVisible
			// returns only the one shown.
			main.findViewById(R.id.service_tab_layout).performClick();
			service = (ListView) findVisible(main.getWindow().getDecorView(), R.id.servicenew_listview);
		}
		assertTrue(service.getCount() > 0);

		System.out.println("Reached " + main.getClass().getSimpleName() + ": the 服务 tab shows "
				+ service.getCount() + " menu groups from the stand-in server");
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Picture: " + out.getAbsolutePath());
	}

	/** The shown view with this id (each home tab has one of the same id). */
	private static View findVisible(View root, int id) {
		// A depth-first search that returns the first shown match.
		if (root.getId() == id && root.isShown())
			return root;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findVisible(group.getChildAt(i), id);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
