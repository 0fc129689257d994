package com.jalvitra.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.ralbelio.util.Preferences;

/**
 * 百度推送绑定结果：保存推送用户ID，并通知主界面上传
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra(PushManager.EXTRA_ERROR, -1) != 0) {
			return;
		}
		String userId = intent.getStringExtra(PushManager.EXTRA_USER_ID);
		Preferences.setBDuserid(userId);
		Intent mIntent = new Intent("Baidu_UserID_Hasbean");
		mIntent.putExtra("BAIDU_USERID", userId);
		context.sendBroadcast(mIntent);
	}
}
