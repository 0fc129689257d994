/*
 * Receives broadcasts and, whenever a network connection is active, starts Baidu push with an API
 * key looked up through Utils.getMetaValue.
 */
package com.jalvitra.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.ralbelio.util.Preferences;
import com.ralbelio.util.Utils;

/**
 * 判断是否连接网络
 * 
 */
public class ConnectService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent1) {
		ConnectivityManager manager = (ConnectivityManager)context.
										getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Nothing happens while no network is active or the active one is not yet connected, so
		// push is started only once connectivity exists.
		if(networkInfo != null && networkInfo.isConnected()){
			BaiduIsContent(context, intent1);
		}
	}
	/**
	 * 启动Baidu推送
	 */

	private void BaiduIsContent(Context context, Intent intent1) {
		// The stored Baidu user id is only logged here and is not passed to startWork.
		String baiduid = Preferences.getBDuserid();
		Log.v("BaiduID==",baiduid);
			PushManager.startWork(context.getApplicationContext(), 
					    0, 
					    Utils.getMetaValue(context, Preferences.getSchApiKey()));
	}
}
