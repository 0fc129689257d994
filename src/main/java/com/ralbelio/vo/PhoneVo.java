/*
 * Carries contact and affiliation details for one person or office as twenty string fields, each
 * with a plain getter and setter that store and return the value unchanged. Because the class is
 * Serializable with a fixed version id and every field is a String, each field is written by Java
 * serialization and none is transient. Nothing here checks, trims or formats any number or name.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class PhoneVo implements Serializable{
	/**
	 * The fixed id keeps serialized forms readable after recompiling as long as the fields stay
	 * compatible; changing it makes older serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3873453661329501202L;
	/*
	家用电话
	*/
	private String Phone_J;
	/*
	宿舍短号
	*/
	private String Phone_D;
	/*
	手机号码
	*/
	private String Phone_S;
	/*
	办公室地址
	*/
	private String OfficeAddress;
	/*
	单位
	*/
	private String Department;
	/*
	公司
	*/
	private String Company;
	/*
	职务名称
	*/
	private String ZwName;
	/*
	姓名
	*/
	private String Name;
	/*
	编号（手机号码搜索时使用）
	*/
	private String Code;
	/*
	班级（手机号码搜索时使用）
	*/
	private String ClassName;
	/*
	专业
	*/
	private String MajorName;
	/*
	学院
	*/
	private String CollegeName;
	/*
	缩写地名
	*/
	private String RegionName;
	/*
	头像
	*/
	private String HeadImg;
	/*
	办公室名称
	*/
	private String OfficeName;
	/*
	传真
	*/
	private String Phone_C;
	/*
	别名
	*/
	private String PO_Name;
	/*
	办公室电话
	*/
	private String Phone_B;
	/**
	 * Written through setPhone_PO_S and read through getPone_PO_S, the names as they stand in this
	 * class.
	 */
	private String Phone_PO_S;
	/*
	办公室短号
	*/
	private String Phone_PO_D;

	/**
	 * The setter assigns the argument reference directly, so a null or empty string is kept and
	 * later returned unchanged by the getter.
	 */
	public void setPhone_PO_D(String phone_PO_D) {
		Phone_PO_D = phone_PO_D;
	}

	public String getPhone_PO_D() {
		return Phone_PO_D;
	}

	public void setPhone_PO_S(String phone_PO_S) {
		Phone_PO_S = phone_PO_S;
	}

	public String getPone_PO_S() {
		return Phone_PO_S;
	}
	public void setPO_Name(String pO_Name) {
		PO_Name = pO_Name;
	}

	public String getPO_Name() {
		return PO_Name;
	}

	public void setPhone_C(String phone_C) {
		Phone_C = phone_C;
	}

	public String getPhone_C() {
		return Phone_C;
	}

	public void setOfficeName(String officeName) {
		OfficeName = officeName;
	}

	public String getOfficeName() {
		return OfficeName;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setRegionName(String regionName) {
		RegionName = regionName;
	}

	public String getRegionName() {
		return RegionName;
	}

	public void setCollegeName(String regionName) {
		CollegeName = regionName;
	}

	public String getCollegeName() {
		return CollegeName;
	}

	public void setClassName(String regionName) {
		ClassName = regionName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setMajorName(String regionName) {
		MajorName = regionName;
	}

	public String getMajorName() {
		return MajorName;
	}

	/**
	 * Like every other setter here, this one overwrites the previous value without any check.
	 */
	public void setCode(String code) {
		Code = code;
	}

	public String getCode() {
		return Code;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getName() {
		return Name;
	}

	public void setZwName(String zwName) {
		ZwName = zwName;
	}

	public String getZwName() {
		return ZwName;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getCompany() {
		return Company;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getDepartment() {
		return Department;
	}

	public void setOfficeAddress(String officeAddress) {
		OfficeAddress = officeAddress;
	}

	public String getOfficeAddress() {
		return OfficeAddress;
	}

	public void setPhone_S(String phone_S) {
		Phone_S = phone_S;
	}
	public String getPhone_S() {
		return Phone_S;
	}
	public void setPhone_D(String phone_D) {
		Phone_D = phone_D;
	}
	public String getPhone_D() {
		return Phone_D;
	}

	public void setPhone_J(String phone_J) {
		Phone_J = phone_J;
	}

	public String getPhone_J() {
		return Phone_J;
	}

	public void setPhone_B(String phone_B) {
		Phone_B = phone_B;
	}

	public String getPhone_B() {
		return Phone_B;
	}
}
