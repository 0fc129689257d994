/*
 * Groups a result code, three text fields and a list of InfoVo entries into one Serializable
 * object. The list starts empty, so getInfoList returns a usable list until setInfoList replaces
 * it.
 */
package com.ralbelio.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TellDetailVo implements Serializable {
	private static final long serialVersionUID = 7213794660848967789L;
	private String Code;//结果代码
	private String HeadImage;//头像
	private String NameOffice;//姓名
	private String ZwDepart;//部门
	/**
	 * Writing this object also serializes every element of the list, so each InfoVo must itself be
	 * serializable.
	 */
	private ArrayList<InfoVo> InfoList = new ArrayList<InfoVo>();//对应信息集合
	
	public void setCode(String code) {
		Code = code;
	}
	public String getCode() {
		return Code;
	}
	public void setHeadImage(String headimage) {
		HeadImage = headimage;
	}
	public String getHeadImage() {
		return HeadImage;
	}
	public void setNameOffice(String name) {
		NameOffice = name;
	}
	public String getNameOffice() {
		return NameOffice;
	}
	public void setZwDepart(String depart) {
		ZwDepart = depart;
	}
	public String getZwDepart() {
		return ZwDepart;
	}
	/**
	 * Replaces the reference without copying it, and passing null makes getInfoList return null.
	 */
	public void setInfoList(ArrayList<InfoVo> infolist) {
		InfoList = infolist;
	}
	public ArrayList<InfoVo> getInfoList() {
		return InfoList;
	}
	
}
