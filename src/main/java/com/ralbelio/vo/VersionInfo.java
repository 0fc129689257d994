/*
 * Holds the text fields of one version check with plain accessors. Unlike the other records in
 * this package, it does not implement Serializable.
 */
package com.ralbelio.vo;

public class VersionInfo {
	/** 版本号 */
	private String number;
	/** 系统类型 */
	private String OS;
	/** 新版本的发布时间 */
	private String ReleaseDate;
	/** 新版本的功能介绍 */
	private String Note;
	/** 需要版本升级的版本号 */
	private String versionNeedUpgrade;
	/** 新版本是否是强制更新 */
	private String MustUpdate;
	/**
	 * URL has no source comment and is stored as given; nothing checks its form.
	 */
	private String URL;
	// 是否有新版本
	private String HasNewVersion;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getOS() {
		return OS;
	}
	public void setOS(String oS) {
		OS = oS;
	}
	public String getReleaseDate() {
		return ReleaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		ReleaseDate = releaseDate;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getVersionNeedUpgrade() {
		return versionNeedUpgrade;
	}
	public void setVersionNeedUpgrade(String versionNeedUpgrade) {
		this.versionNeedUpgrade = versionNeedUpgrade;
	}
	/**
	 * MustUpdate and HasNewVersion are Strings, not booleans, so callers must compare their text,
	 * and a null value is a third state alongside whatever true or false text is used.
	 */
	public String getMustUpdate() {
		return MustUpdate;
	}
	public void setMustUpdate(String mustUpdate) {
		MustUpdate = mustUpdate;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getHasNewVersion() {
		return HasNewVersion;
	}
	public void setHasNewVersion(String hasNewVersion) {
		HasNewVersion = hasNewVersion;
	}
}
