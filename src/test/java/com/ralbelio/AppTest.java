package com.ralbelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.activity.LoginActivity;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.global.GloableApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the job tests share: the app, waiting for answers, logging in, the home screen and its menus. */
public final class AppTest {

	private AppTest() {
	}

	public static GloableApplication app() {
		return (GloableApplication) RuntimeEnvironment.getApplication();
	}

	/** Lets the server's answers arrive and the main looper handle them, once. */
	public static void idle() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds (at most about 10 s), and fails with what was awaited. */
	public static void idleUntil(String what, Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 400 && !condition.call(); i++)
				idle();
			assertTrue("waited for: " + what, condition.call());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The screen built from the Intent; fails when its detail title bar leaves its content no room. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		View back = activity.findViewById(R.id.detail_title_back);
		if (back != null && back.isShown()) {
			View bar = (View) back.getParent();
			int window = activity.getWindow().getDecorView().getHeight();
			assertTrue(screen.getSimpleName() + "'s title bar is " + bar.getHeight() + " of " + window + " px high",
					window > 0 && bar.getHeight() <= back.getHeight());
		}
		return activity;
	}

	/**
	 * Logs in through LoginActivity as a user does; returns when the screen has closed and the
	 * menus it asked for have arrived.
	 */
	public static void login(String account, String password) {
		final LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		idleUntil("the login screen to close and its menus", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && app().getMenuMgr().getMenus(2).size() > 0;
			}
		});
	}

	/** MainActivity with the menu tree loaded from the server into its tabs. */
	public static MainActivity openHome() {
		final MainActivity main = open(MainActivity.class, new Intent());
		idleUntil("the menu tree", new Callable<Boolean>() {
			public Boolean call() {
				main.findViewById(R.id.service_tab_layout).performClick();
				idle();
				ListView grid = (ListView) findShown(main.getWindow().getDecorView(), R.id.servicenew_listview, null);
				return grid != null && grid.getCount() > 0;
			}
		});
		return main;
	}

	/**
	 * Clicks the cell named menuName in the 学习 or 服务 tab (studyTab picks which) and returns the
	 * Intent the app then started.
	 */
	public static Intent openMenu(MainActivity main, boolean studyTab, String menuName) {
		main.findViewById(studyTab ? R.id.study_tab_layout : R.id.service_tab_layout).performClick();
		idle();
		ListView groups = (ListView) findShown(main.getWindow().getDecorView(), R.id.servicenew_listview, null);
		for (int i = 0; i < groups.getCount(); i++) {
			groups.setSelection(i);
			idle();
			View label = findShown(groups, R.id.item_grid_textView, menuName);
			if (label != null) {
				((ViewGroup) label.getParent()).findViewById(R.id.item_grid_imageView).performClick();
				idle();
				Intent started = shadowOf(main).getNextStartedActivity();
				assertNotNull("nothing opened for " + menuName, started);
				return started;
			}
		}
		throw new AssertionError("no menu cell " + menuName);
	}

	/** The text a browser shows for the URL (the page a WebView was asked to load). */
	public static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		in.close();
		Matcher m = Pattern.compile("&#(\\d+);").matcher(new String(out.toByteArray(), "UTF-8"));
		StringBuffer text = new StringBuffer();
		while (m.find())
			m.appendReplacement(text, new String(Character.toChars(Integer.parseInt(m.group(1)))));
		return m.appendTail(text).toString();
	}

	/** The shown view with this id (and this text, when text is given) under root. */
	public static View findShown(View root, int id, String text) {
		if (root.getId() == id && root.isShown()
				&& (text == null || text.equals(((TextView) root).getText().toString())))
			return root;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findShown(group.getChildAt(i), id, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
