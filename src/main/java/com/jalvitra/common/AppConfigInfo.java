/*
 * Holds the application settings that AppConfigManager reads from the appconfig XML resource for
 * one environment, all kept as plain strings with getters and setters. MsgService later reads the
 * XMPP values to build the login account and the server address, and getInterAddress joins the
 * REST server with its key.
 */
package com.jalvitra.common;

public class AppConfigInfo {

	private String AppName;//应用程序名称
	private String AppVersion;//应用程序版本
	private String AppReleasDate;//应用程序发布日期
	private String AppChannel;//发布渠道
	private String RestfulServer;//WebService地址
	private String RestfuAppKey;//WebService接口Key
	private String RestfulServerIP;//WebService地址IP
	private String MobileServer;//手机服务地址
	private String WebDetailServer;//web内容显示地址
	private String AreaFlag;
	private String XMPPServer;
	/**
	 * Port numbers are kept as text, and MsgService passes XMPPort to Integer.parseInt, so a
	 * missing or non-numeric value fails there, not here.
	 */
	private String XMPPort;
	private String XMPPort1;
	/**
	 * getAppConfigByEnviorment never calls setXMPPValid, so after loading this stays null unless a
	 * caller sets it.
	 */
	private String  XMPPValid;
	/**
	 * Prepended to the device VID to form the XMPP user name in MsgService.setLoginAccount.
	 */
	private String XMPPLoginPrefix;
	
	public String getAreaFlag() {
		return AreaFlag;
	}

	public void setAreaFlag(String areaFlag) {
		AreaFlag = areaFlag;
	}

	public String getWebDetailServer() {
		return WebDetailServer;
	}

	public void setWebDetailServer(String webDetailServer) {
		WebDetailServer = webDetailServer;
	}

	public String getMobileServer() {
		return MobileServer;
	}

	public void setMobileServer(String mobileServer) {
		MobileServer = mobileServer;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getAppReleasDate() {
		return AppReleasDate;
	}

	public void setAppReleasDate(String appReleasDate) {
		AppReleasDate = appReleasDate;
	}

	public String getAppChannel() {
		return AppChannel;
	}

	public void setAppChannel(String appChannel) {
		AppChannel = appChannel;
	}

	public String getRestfulServer() {
		return RestfulServer;
	}

	public void setRestfulServer(String restfulServer) {
		RestfulServer = restfulServer;
	}

	public String getRestfuAppKey() {
		return RestfuAppKey;
	}

	public void setRestfuAppKey(String restfuAppKey) {
		RestfuAppKey = restfuAppKey;
	}
	
	/**
	 * Plain concatenation with no separator: server "srv/" and key "k1" give "srv/k1", so any
	 * separator must already be part of one value, and a null part becomes the text "null".
	 */
	public String getInterAddress(){
		return RestfulServer + RestfuAppKey;
	}

	public String getXMPPServer() {
		return XMPPServer;
	}

	public void setXMPPServer(String xMPPServer) {
		XMPPServer = xMPPServer;
	}

	public String getXMPPValid() {
		return XMPPValid;
	}

	public void setXMPPValid(String xMPPValid) {
		XMPPValid = xMPPValid;
	}

	public String getXMPPort() {
		return XMPPort;
	}

	public void setXMPPort(String xMPPort) {
		XMPPort = xMPPort;
	}

	public String getXMPPort1() {
		return XMPPort1;
	}

	public void setXMPPort1(String xMPPort1) {
		XMPPort1 = xMPPort1;
	}

	public String getRestfulServerIP() {
		return RestfulServerIP;
	}

	public void setRestfulServerIP(String restfulServerIP) {
		RestfulServerIP = restfulServerIP;
	}

	public String getXMPPLoginPrefix() {
		return XMPPLoginPrefix;
	}

	public void setXMPPLoginPrefix(String xMPPLoginPrefix) {
		XMPPLoginPrefix = xMPPLoginPrefix;
	}
	
}
