package com.ralbelio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Helpers of the Baidu push set-up.
 */
public class Utils {

	/** The push log text read at start. */
	public static String logStringCache = "";

	/**
	 * The value of the application's meta-data named metaKey, or null when there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				apiKey = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}

	/**
	 * The stored push log text, "" when there is none.
	 */
	public static String getLogText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
	}
}
