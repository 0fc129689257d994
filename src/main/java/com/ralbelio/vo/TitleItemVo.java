/*
 * Carries a code, a title type and name, a count, a flag and an image path for one item, with
 * plain accessors and no logic.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class TitleItemVo implements Serializable{
	private static final long serialVersionUID = -1346814191222080766L;
	private String code;//结果代码
	private String TitleType;//头标题类型
	private String TitleName;//标题名称
	/**
	 * Num defaults to 0 and IsIn to false, so an unset value looks the same as an explicit 0 or
	 * false.
	 */
	private int Num;
	private boolean IsIn;
	private String ImgPath;
	
	public void setIsIn(boolean bflag) {
		this.IsIn = bflag;
	}
	/**
	 * Named getIsIn rather than isIsIn. Bean introspection accepts a get prefix on a boolean, so
	 * the property is named isIn.
	 */
	public boolean getIsIn() {
		return IsIn;
	}
	public void setImgPath(String path) {
		this.ImgPath = path;
	}
	public String getImgPath() {
		return ImgPath;
	}
	public String getCode() {
		return code;
	}
	public String getTitleType() {
		return TitleType;
	}
	public String getTitleName() {
		return TitleName;
	}
	public int getNum() {
		return Num;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTitleType(String titleType) {
		TitleType = titleType;
	}
	public void setTitleName(String titleName) {
		TitleName = titleName;
	}
	public void setNum(int num) {
		Num = num;
	}
}
