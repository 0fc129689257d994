/*
 * Keeps one static SharedPreferences. init must run before any getter or setter, because get and
 * set use the settings field directly. Each accessor pair is tied to one fixed key string, so a
 * value written by a setter is read back only by its matching getter.
 */
package com.ralbelio.util;

import android.content.SharedPreferences;

/**
 * The app's small stored settings. GloableApplication hands it the SharedPreferences at start;
 * every getter answers "" for a value never set.
 */
public class Preferences {

	private static SharedPreferences settings;

	public static void init(SharedPreferences sharedPreferences) {
		settings = sharedPreferences;
	}

	/**
	 * Looks up the key with "" as the default, so a caller cannot tell an unset key from one
	 * stored as an empty string.
	 */
	private static String get(String key) {
		return settings.getString(key, "");
	}

	private static void set(String key, String value) {
		// commit writes before it returns, so each setter blocks the calling thread until the
		// value is stored.
		settings.edit().putString(key, value).commit();
	}

	/** 百度推送绑定的用户id */
	public static String getBDuserid() {
		return get("BDUserID");
	}

	public static void setBDuserid(String value) {
		set("BDUserID", value);
	}

	/** 百度推送的APIKey在manifest中的meta-data名 */
	public static String getSchApiKey() {
		return get("SchApiKey");
	}

	public static void setSchApiKey(String value) {
		set("SchApiKey", value);
	}

	/** 最近一次登录的账号 */
	public static String getUserZhangHao() {
		return get("UserZhangHao");
	}

	public static void setUserZhangHao(String value) {
		set("UserZhangHao", value);
	}

	/** 是否记住密码："true"/"false" */
	public static String getUser_Remember() {
		return get("User_Remember");
	}

	public static void setUser_Remember(String value) {
		set("User_Remember", value);
	}

	public static String getPassword() {
		return get("Password");
	}

	public static void setPassword(String value) {
		set("Password", value);
	}

	public static String getCardCode() {
		return get("CardCode");
	}

	public static void setCardCode(String value) {
		set("CardCode", value);
	}
}
