package com.ralbelio.global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.jalvitra.baidumap.MKSuggestionInfoVo;
import com.jalvitra.baidumap.MapCloudSearch;
import com.jalvitra.baidumap.MapSearchDialog;
import com.jalvitra.baidumap.ViewMapFoot;
import com.jalvitra.common.AppConfigInfo;
import com.jalvitra.common.AppConfigManager;
import com.jalvitra.service.MsgService;
import com.ralbelio.data.DataBaseHelper;
import com.ralbelio.net.MenuMgr;
import com.ralbelio.util.ExitAppUtil;
import com.ralbelio.util.Preferences;
import com.ralbelio.util.StoreFileObject;
import com.ralbelio.vo.User;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 全局应用程序：配置、登录用户、菜单、数据库
 */
public class GloableApplication extends Application {

	/** The appconfig.xml Enviorment block this build uses. */
	private static final String ENVIORMENT = "Release";

	/** The AreaFlag of the school whose database is nongda.db. */
	private static final String AREA_NONGDA = "1";

	private AppConfigInfo appConfig;
	private User user;
	private MenuMgr menuMgr;
	private SharedPreferences settings;

	public enum E_BUTTON_TYPE {
		LOC, FOLLOW
	}

	/** 校园地图（MapActivity 创建，baidumap 各类读取） */
	public BMapManager mBMapManager;
	public MapView mMapView;
	public MKSearch mSearch;
	public MyLocationOverlay mLocationOverlay;
	public LocationData locData;
	public String LocCity;
	public String toCity;
	public MKPlanNode stNode;
	public MKPlanNode enNode;
	public ViewMapFoot mViewMapFoot;
	public MapSearchDialog mMapSearchDialog;
	public MapCloudSearch mCloudSearch;
	public ArrayList<CloudPoiInfo> CloudPoiInfoList;
	public ArrayList<MKSuggestionInfoVo> SugInfolist;
	public E_BUTTON_TYPE mCurBtnType;

	@Override
	public void onCreate() {
		super.onCreate();
		settings = getSharedPreferences("preferences", MODE_PRIVATE);
		Preferences.init(settings);
		appConfig = AppConfigManager.getAppConfigByEnviorment(this, ENVIORMENT);
		DataBaseHelper.init(this, AreaBoolean() ? "nongda.db" : "dongfang.db");
		startService(new Intent(this, MsgService.class));
	}

	public AppConfigInfo getAppConfig() {
		return appConfig;
	}

	/**
	 * true for the school whose data is nongda.db, false for dongfang.db.
	 */
	public boolean AreaBoolean() {
		return AREA_NONGDA.equals(appConfig.getAreaFlag());
	}

	/** 显示的学校/应用名称 */
	public String GetShowMsg() {
		return appConfig.getAppName();
	}

	private String userPath() {
		return getFilesDir().getAbsolutePath() + "/user";
	}

	/**
	 * The logged-in user, restored from its file after a restart; when nobody is logged in, an
	 * empty User (id, name and type "") carrying the last account typed. Never null.
	 */
	public User getUser_2() {
		if (user == null) {
			try {
				user = (User) StoreFileObject.readObject(userPath());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (user != null) {
				user.setPassword(Preferences.getPassword());
				user.setCardCode(Preferences.getCardCode());
			} else {
				user = new User();
				user.setId("");
				user.setUserName("");
				user.setusertype("");
				user.setZhangHao(Preferences.getUserZhangHao());
			}
		}
		return user;
	}

	/**
	 * Keeps the user, and stores it so that it survives a restart, and the push service logs in
	 * as it; null only forgets it here.
	 */
	public void setUser(User user) {
		this.user = user;
		if (user != null) {
			try {
				StoreFileObject.writeObject(userPath(), user);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Preferences.setPassword(user.getPassword());
			Preferences.setCardCode(user.getCardCode());
			restartPush();
		}
	}

	/**
	 * Logs the user out: the stored user and password are removed, and the push service logs in
	 * as a visitor.
	 */
	public void loginOut() {
		user = null;
		new File(userPath()).delete();
		Preferences.setPassword("");
		Preferences.setCardCode("");
		restartPush();
	}

	/** The push service logs in again, with the account that MsgService.setLoginAccount() now builds. */
	private void restartPush() {
		Intent push = new Intent(this, MsgService.class);
		stopService(push);
		startService(push);
	}

	/**
	 * A visitor id made once for this installation.
	 */
	public String getVID() {
		String vid = settings.getString("VID", "");
		if (vid.length() == 0) {
			vid = UUID.randomUUID().toString().replace("-", "");
			settings.edit().putString("VID", vid).commit();
		}
		return vid;
	}

	public MenuMgr getMenuMgr() {
		return menuMgr;
	}

	public void setMenuMgrRef(MenuMgr menuMgr) {
		this.menuMgr = menuMgr;
	}

	/**
	 * Whether the server's menu time is later than the stored one. Times are
	 * "yyyy/MM/dd HH:mm:ss", or only the date when withTime is false; a time that can't be read
	 * counts as not later.
	 */
	public boolean CompareData(String storedTime, String serverTime, boolean withTime) {
		SimpleDateFormat format = new SimpleDateFormat(withTime ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd");
		try {
			return format.parse(serverTime).after(format.parse(storedTime));
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Closes every screen of the app.
	 */
	public void exitPro() {
		ExitAppUtil.getInstance().exitApp();
	}

	public void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
