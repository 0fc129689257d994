// Stand-in for the Baidu push SDK's PushManager: binds at once and tells the app's push receiver its user id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	/** The broadcast the app's receiver gets with the bind result. */
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	/** int: 0 when bound. */
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_USER_ID = "user_id";

	/** Any api key binds; the user id stays the same for this installation. */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", "");
		if (userId.length() == 0) {
			userId = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);
			sp.edit().putString("user_id", userId).commit();
		}
		Intent it = new Intent(ACTION_BIND);
		it.setPackage(context.getPackageName());
		it.putExtra(EXTRA_ERROR, 0);
		it.putExtra(EXTRA_USER_ID, userId);
		context.sendBroadcast(it);
	}
}
