/*
 * Holds nine string values for one record, each reached only through its own getter and setter
 * pair, with no validation, conversion or shared logic, so every field stays null until its setter
 * runs.
 */
package com.ralbelio.vo;

public class PersonalInfoVo {
	private String sCode;
	private String sName;
	private String sName_bm;
	private String sSex;
	private String TitleName;
	private String TitleType;
	private String InfoName;
	private String OnclickType;
	private String Valuesname;
	/**
	 * Each setter stores the argument as given, including null or an empty string, and each getter
	 * returns that same reference.
	 */
	public String getValuesname() {
		return Valuesname;
	}
	public void setValuesname(String valuesname) {
		Valuesname = valuesname;
	}

	public String getOnclickType() {
		return OnclickType;
	}
	public void setOnclickType(String onclickType) {
		OnclickType = onclickType;
	}

	public String getInfoName() {
		return InfoName;
	}
	public void setInfoName(String infoName) {
		InfoName = infoName;
	}

	public String getTitleType() {
		return TitleType;
	}
	public void setTitleType(String titleType) {
		TitleType = titleType;
	}
	public String getTiTleName() {
		return TitleName;
	}
	public void setTitleName(String titleName) {
		TitleName = titleName;
	}
	/**
	 * The lowercase s after get and set in these accessors follows the field names as declared,
	 * such as sSex, instead of capitalising them.
	 */
	public String getsSex() {
		return sSex;
	}
	public void setsSex(String sSex) {
		this.sSex = sSex;
	}
	public String getsName_bm() {
		return sName_bm;
	}
	public void setsName_bm(String sName_bm) {
		this.sName_bm = sName_bm;
	}
	public String getsName() {
		return sName;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
	public String getsCode() {
		return sCode;
	}
	public void setsCode(String sCode) {
		this.sCode = sCode;
	}


}
