/*
 * Describes one repair record: code, title, content, remark, time, an int type, a status name, and
 * two lists of RepairItemVo and RepairProVo entries. Both element classes are Serializable, so
 * Java serialization of a record writes both lists and their elements with it. Both lists start
 * null, so callers must set them before iterating what the getters return.
 */
package com.ralbelio.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class RepairVo implements Serializable {
	private static final long serialVersionUID = 7993177638919467238L;
	private String Code;
	private String Title;
	private String Content;
	private String Remark;
	private ArrayList<RepairItemVo> Repair_Item;
	private ArrayList<RepairProVo> Repair_P;
	private String Time;
	private int iType;
	private String StatusName;

	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getRemark() {
		return Remark;
	}
	
	/**
	 * Stores the list reference as given, so later changes to the caller's list show through
	 * getRepair_Item.
	 */
	public void setRepair_Item(ArrayList<RepairItemVo> repair_Item) {
		Repair_Item = repair_Item;
	}
	public ArrayList<RepairItemVo> getRepair_Item() {
		return Repair_Item;
	}
	public void setRepair_P(ArrayList<RepairProVo> repair_P) {
		Repair_P = repair_P;
	}
	public ArrayList<RepairProVo> getRepair_P() {
		return Repair_P;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getCode() {
		return Code;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTitle() {
		return Title;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getContent() {
		return Content;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getTime() {
		return Time;
	}
	/**
	 * iType is a primitive int, so it reads 0 when never set, unlike the string fields, which read
	 * null.
	 */
	public void setiType(int iType) {
		this.iType = iType;
	}
	public int getiType() {
		return iType;
	}
	public void setStatusName(String statusName) {
		StatusName = statusName;
	}
	public String getStatusName() {
		return StatusName;
	}
}
