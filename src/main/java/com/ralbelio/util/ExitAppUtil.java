package com.ralbelio.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities so that the app can close them all at once.
 */
public class ExitAppUtil {

	private static ExitAppUtil instance = new ExitAppUtil();

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtil() {
	}

	public static ExitAppUtil getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every open activity.
	 */
	public void exitApp() {
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
