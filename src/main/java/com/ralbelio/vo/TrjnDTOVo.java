/*
 * Holds one record's names, a date and two amounts as plain text, with setters and getters that
 * store and return the values unchanged.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class TrjnDTOVo implements Serializable {
	private static final long serialVersionUID = -766982477690916282L;
	private String Pos;
	private String Systemname1;//系统名称
	/**
	 * The date is a String, so sorting these records by it follows date order only if the caller
	 * parses it or the format happens to sort as text.
	 */
	private String EffectData;//交易日期
	/**
	 * Both amounts are kept as text: nothing here checks that they are numeric, and any arithmetic
	 * or comparison on them needs parsing first.
	 */
	private String NowAmt;//交易后余额
	private String AccName;//户名
	private String FTranAmt;//交易金额
	private String TranName;//交易名称
	
	public void setPos(String pos) {
		Pos = pos;
	}
	public String getPos() {
		return Pos;
	}
	public void setSystemname1(String name) {
		Systemname1 = name;
	}
	public String getSystemname1() {
		return Systemname1;
	}
	public void setEffectData(String data) {
		EffectData = data;
	}
	public String getEffectData() {
		return EffectData;
	}
	public void setNowAmt(String amt) {
		NowAmt = amt;
	}
	public String getNowAmt() {
		return NowAmt;
	}
	public void setAccName(String name) {
		AccName = name;
	}
	public String getAccName() {
		return AccName;
	}
	public void setFTranAmt(String amt) {
		FTranAmt = amt;
	}
	public String getFTranAmt() {
		return FTranAmt;
	}
	public void setTranName(String name) {
		TranName = name;
	}
	public String getTranName() {
		return TranName;
	}
	
	
}
