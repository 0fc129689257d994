/*
 * Holds ShowApp and Power as ints plus IsPostInfo and UrlPath as strings; the ints read 0 and the
 * strings null until their setters run.
 */
package com.ralbelio.vo;

public class ShowAppVo {
	private int ShowApp;
	private int Power;
	private String IsPostInfo;
	private String UrlPath;
	public void setUrlPath(String urlPath) {
		UrlPath = urlPath;
	}
	public String getUrlPath() {
		return UrlPath;
	}
	public void setIsPostInfo(String isPostInfo) {
		IsPostInfo = isPostInfo;
	}
	public String getIsPostInfo() {
		return IsPostInfo;
	}
	public void setShowApp(int showApp) {
		ShowApp = showApp;
	}
	public int getShowApp() {
		return ShowApp;
	}
	public void setPower(int power) {
		Power = power;
	}
	public int getPower() {
		return Power;
	}
}
