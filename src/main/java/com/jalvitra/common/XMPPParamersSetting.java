/*
 * Notification helpers and push preferences for the XMPP message service. getSettingParamers loads
 * two flags from the private "bbg_pref" preferences into iniParamers, which keeps its true
 * defaults until that call. Both notification methods build an auto-cancelling notification whose
 * tap opens an activity carrying the extra from=notification. InNoHintPeriod checks the current
 * hour against a window set by two static fields that every instance shares.
 */
package com.jalvitra.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralbelio.R;

import java.util.Calendar;

public class XMPPParamersSetting {
	private SharedPreferences settings;
	public IniParamers iniParamers = new IniParamers();
	private Context context;
	/**
	 * The hour of day (0 to 23) at which the window starts; together with xmpp_duration it sets
	 * the span that InNoHintPeriod tests.
	 */
	public static int xmpp_startTime = 0;
	public static int xmpp_duration = 0;

	public XMPPParamersSetting(Context context){
		this.context = context;
	}
	public void getSettingParamers() {
		settings = context.getSharedPreferences("bbg_pref", Context.MODE_PRIVATE);
		iniParamers.IsAcceptXMPP = settings.getBoolean("IsAcceptXMPP", true);
		iniParamers.IsAutoRun = settings.getBoolean("IsAutoRun", true);
	}
	public class IniParamers {
		public boolean IsAcceptXMPP = true;
		boolean IsAutoRun = true;
	}

	public void AddNotifyIcon(String msg, Class<?> obj, boolean NeedSound , int id) {
		Notification mNotification = new Notification(R.drawable.ic_launcher, null,
													  System.currentTimeMillis());
		// Here the flag is added with |=, whereas shownotification assigns the flags field
		// outright.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		Intent mIntent = new Intent(context, obj);
		mIntent.putExtra("from","notification");
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same activity class
		// reuses this PendingIntent and replaces its extras.
		PendingIntent mContentIntent = PendingIntent.getActivity(context, 0,
																  mIntent,
																  PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.setLatestEventInfo(context,
										"掌上校园", 
										msg,
										 mContentIntent);

		if (NeedSound == true) {
			mNotification.defaults = Notification.DEFAULT_SOUND;
		}
		// Posting again with the same id replaces the notification already shown instead of adding
		// a second one.
		mNotificationManager.notify(id, mNotification);

	}
	
	public void shownotification(String msg, Class<?> obj, boolean NeedSound,int id,String Disc) {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification(R.drawable.ic_launcher, 
													  null,
		    	                                      System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.putExtra("from","notification");
		// The launcher intent targets MainActivity under the app's package name, not a class
		// passed in by the caller.
		appIntent.setComponent(new ComponentName(context.getPackageName(),context.getPackageName() + ".activity.MainActivity"));
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
																  appIntent,
																  PendingIntent.FLAG_UPDATE_CURRENT);

		
		
		mNotification.setLatestEventInfo(  context, 
										   Disc, 
										   msg,
							               contentIntent);
		
		if (NeedSound == true) {
			mNotification.defaults = Notification.DEFAULT_SOUND;
		}
		mNotificationManager.notify(id, mNotification);
		
	}
	
	public boolean InNoHintPeriod() {
		int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The window may pass midnight: start 22 with duration 8 gives 30, which wraps to 6.
		int endTime = xmpp_startTime + xmpp_duration;
		if(endTime > 24){
			endTime = endTime - 24;			
		}
		boolean flag = false;
		// For a wrapped window the hour counts as inside unless it falls in [end, start). With
		// start 22 and end 6, hours 23 and 3 give true and hour 10 gives false. With both fields
		// at 0 the range [0,0) is empty, so the result is false.
		if(endTime<xmpp_startTime){
			if((mHour >= endTime) && (mHour < xmpp_startTime)){
				flag = false;
			}else{
				flag = true;
			}
		}else{
			if((mHour >= xmpp_startTime) && (mHour < endTime)){
				flag = true;
			}else{
				flag = false;
			}
		}
		return flag;
	}
}
