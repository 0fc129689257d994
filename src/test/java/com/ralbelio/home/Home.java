package com.ralbelio.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralbelio.AppTest;
import com.ralbelio.R;
import com.ralbelio.activity.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import server.Store;

/** Steps the home-area tests share: tabs, menu cells and their dots, results, the server's data. */
final class Home {

	private Home() {
	}

	/** A screen of the app missing from the manifest then fails to start, as on a phone. */
	static void onlyDeclaredScreens() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** Shows a tab of the home screen; for 学习 and 服务, returns its list of menu groups. */
	static ListView tab(MainActivity main, int tabId) {
		main.findViewById(tabId).performClick();
		AppTest.idle();
		return (ListView) AppTest.findShown(main.getWindow().getDecorView(), R.id.servicenew_listview, null);
	}

	/** The menu cell labelled name among the groups, or null. */
	static View cell(ListView groups, String name) {
		for (int i = 0; i < groups.getCount(); i++) {
			groups.setSelection(i);
			AppTest.idle();
			View label = AppTest.findShown(groups, R.id.item_grid_textView, name);
			if (label != null)
				return (View) label.getParent();
		}
		return null;
	}

	static boolean dotShown(View cell) {
		return cell.findViewById(R.id.item_red_img).getVisibility() == View.VISIBLE;
	}

	/** Taps a cell; returns what the screen then started. */
	static Intent tap(Activity screen, View cell) {
		cell.findViewById(R.id.item_grid_imageView).performClick();
		AppTest.idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Presses back on screen and hands its result to the caller that started it with started. */
	static void back(Activity screen, Activity caller, Intent started) {
		screen.onBackPressed();
		returned(screen, caller, started);
	}

	/** Hands the result of a screen that has finished to the caller that started it with started. */
	static void returned(Activity screen, Activity caller, Intent started) {
		ShadowActivity shadow = shadowOf(screen);
		shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		AppTest.idle();
	}

	/**
	 * Drops a broadcast queued for a receiver that was unregistered before its turn, as Android
	 * does (this host delivers it anyway: a news page destroyed when the 新闻 tab is rebuilt would
	 * still get the login broadcast).
	 */
	@Implements(BroadcastReceiver.class)
	public static class RegisteredReceiver extends ShadowBroadcastReceiver {
		@RealObject
		private BroadcastReceiver receiver;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
				if (w.broadcastReceiver == receiver) {
					super.onReceive(context, intent, abort);
					return;
				}
		}
	}

	/** The school updates a menu's content on the campus server: its Updatetime moves on. */
	static void publish(String menuCode) throws JSONException {
		synchronized (Store.class) {
			JSONArray menus = Store.seed("menu").getJSONObject("menus").getJSONArray("1");
			Store.find(menus, "Menu_code", menuCode).put("Updatetime", "2014/10/01 08:00:00");
		}
	}
}
