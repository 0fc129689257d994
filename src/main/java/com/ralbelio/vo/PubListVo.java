/*
 * Holds one list entry as eleven string fields, from ID and Title through State, each with a
 * setter and getter that store and return the value unchanged. SendTime, NEvaluation and State are
 * kept as strings too, so any parsing into dates, numbers or codes happens outside this class;
 * nothing here converts or checks them.
 */
package com.ralbelio.vo;

public class PubListVo {
	private String ID;
	private String Title;
	private String SendName;
	private String SendTime;
	private String LogoImg;
	private String RecName;
	private String Description;
	private String NEvaluation;
	private String Content;
	private String Address;
	private String State;
	/**
	 * ID starts null; the class sets no default for any field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getID() {
		return ID;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTitle() {
		return Title;
	}
	public void setSendName(String sendName) {
		SendName = sendName;
	}
	public String getSendName() {
		return SendName;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setLogoImg(String logoImg) {
		LogoImg = logoImg;
	}
	public String getLogoImg() {
		return LogoImg;
	}
	public void setRecName(String recName) {
		RecName = recName;
	}
	public String getRecName() {
		return RecName;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getDescription() {
		return Description;
	}
	public void setNEvaluation(String nEvaluation) {
		NEvaluation = nEvaluation;
	}
	public String getNEvaluation() {
		return NEvaluation;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getContent() {
		return Content;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getAddress() {
		return Address;
	}
	public void setState(String state) {
		State = state;
	}
	public String getState() {
		return State;
	}
}
