/*
 * Holds one repair request as ten strings, each set and read through its own accessor pair without
 * conversion. The status value lives in the field Statuts and is reached through setStatus and
 * getStatus, while StatutsName has accessors matching its own name, so the two are independent
 * values.
 */
package com.ralbelio.vo;

public class RepariManagerVo {
	private String ID;
	private String Content;
	private String Haddress;
	private String Dorm;
	private String Reperson;
	private String RepairTime;
	private String Statuts;
	private String RepairName;
	private String RepairTell;
	private String StatutsName;
	public void setStatutsName(String statutsName) {
		StatutsName = statutsName;
	}
	public String getStatutsName() {
		return StatutsName;
	}
	/**
	 * RepairTell and the other fields keep whatever string is passed, null included; none is
	 * trimmed or validated.
	 */
	public void setRepairTell(String repairTell) {
		RepairTell = repairTell;
	}
	public String getRepairTell() {
		return RepairTell;
	}
	public void setStatus(String status) {
		Statuts = status;
	}
	public String getStatus() {
		return Statuts;
	}
	public void setReperson(String reperson) {
		Reperson = reperson;
	}
	public String getReperson() {
		return Reperson;
	}
	public void setHaddress(String haddress) {
		Haddress = haddress;
	}
	public String getHaddress() {
		return Haddress;
	}
	public void setDorm(String dorm) {
		Dorm = dorm;
	}
	public String getDorm() {
		return Dorm;
	}
	public void setRepairTime(String repairTime) {
		RepairTime = repairTime;
	}
	public String getRepairTime() {
		return RepairTime;
	}
	public void setRepairName(String repairName) {
		RepairName = repairName;
	}
	public String getRepairName() {
		return RepairName;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getContent() {
		return Content;
	}
	/**
	 * ID is a string, so numeric ids are converted wherever they are set.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getID() {
		return ID;
	}
	
}
