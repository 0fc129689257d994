/*
 * Holds one record as a flat set of String fields plus two int fields, with one getter and one
 * setter per field and no other logic. Each setter stores its argument as given, without checks,
 * trimming or copying, and each getter returns what was stored, so values come back unchanged
 * whatever order the calls are made in. A String field that is never set reads as null, and an int
 * field reads as 0. The class implements Serializable, so a whole instance can be written and read
 * back with Java serialization.
 */
package com.ralbelio.vo;

import java.io.Serializable;

/**
 * No rule links one field to another: setting one group, such as the teacher fields, leaves every
 * other field as it was, so a reused instance can still carry values from an earlier record.
 */
public class TelephoneVo implements Serializable{	
	/**
	 * Java serialization compares this value with the one in the stream and throws
	 * InvalidClassException on a mismatch, so keep it unchanged while instances written earlier
	 * must still read back.
	 */
	private static final long serialVersionUID = -1346814191222080766L;
	// 办公室地址
	private String OfficeAddress;
	// 寝室编号
	private String DormID;
	// 房间号
	private String HouseID;
	// 楼栋名称
	private String Dname;
	// 图片ID
	private int Pic_Id;
	// 类型标识
	private int iType;
	/**
	 * The fields from here to CompanyLevel have no source comment. Each is plain text, defaults to
	 * null and is never derived from another field, so related fields such as TeacherName,
	 * TeacherPinYin and TeacherminPY must each be set by the caller.
	 */
	private String PubAll_minPY;
	private String PubAll_PinYin;
	private String PubAll_Condition;
	private String PubAll_comcode;
	private String PubAll_Telltwo;
	private String PubAll_Tellone;
	private String PubAll_ID;
	private String PubAll_name;
	private String Public_Type;
	private String Public_Log;
	private String Public_BigLog;
	private String OfficesName;
	private String OfficeId;
	private String Public_HelperType;
	private String Public_PxId;
	/**
	 * Kept as a String, so nothing here parses the value or checks its format; a caller that wants
	 * to order or compare these values must parse them first.
	 */
	private String Public_DateTime;
	private String Public_Postcode;
	private String Public_Address;
	private String Public_QQ;
	private String Public_Tell2;
	private String Public_Tell1;
	private String Public_Name;
	private String Public_Company;
	private String Public_Id;
	private String OfficeminPY;
	private String OfficePinYin;
	/**
	 * CalenderEdate and CalenderBdate are independent strings, and nothing checks how one relates
	 * to the other.
	 */
	private String CalenderEdate;
	private String CalenderBdate;
	private String Term;
	private String YearofTerm;
	private String TeacherTellType;
	private String TeacherminPY;
	private String TeacherPinYin;
	private String TeacherName;
	private String TeacherId;
	private String Pid;
	private String DepartmentName;
	private String DepartmentPinYin;
	private String DepartmentminPY;
	/**
	 * These are five separate slots rather than a list: a slot that is never set stays null, so
	 * code that reads every number must call all five getters and skip the nulls.
	 */
	private String TelephoneOne;
	private String TelephoneTwo;
	private String TelephoneThr;
	private String TelephoneFor;
	private String TelephoneFiv;
	/**
	 * Held as text even when it holds digits, so any comparison on it is a string comparison
	 * unless the caller parses it.
	 */
	private String CompanyLevel;

	/**
	 * Setters do no null or empty check: passing null clears the field, and an empty string is
	 * stored as a value distinct from null.
	 */
	public void setOfficeAddress(String address) {
		this.OfficeAddress = address;
	}
	public String getOfficeAddress() {
		return OfficeAddress;
	}

	public void setDormID(String dormid) {
		this.DormID = dormid;
	}
	public String getDormID() {
		return DormID;
	}
	
	public void setHouseID(String HouseID) {
		this.HouseID = HouseID;
	}
	public String getHouseID() {
		return HouseID;
	}
	public void setDname(String Dname) {
		this.Dname = Dname;
	}
	public String getDname() {
		return Dname;
	}
	/**
	 * Pic_Id is a primitive int, so a record that never calls this setter reads 0 and cannot be
	 * told apart from one explicitly set to 0.
	 */
	public void setPic_Id(int pic_id) {
		this.Pic_Id = pic_id;
	}
	public int getPic_Id() {
		return Pic_Id;
	}
	/**
	 * The accessors for iType are named setType and getType, so bean introspection exposes this
	 * value as a property called type, not iType.
	 */
	public void setType(int itype) {
		this.iType = itype;
	}
	public int getType() {
		return iType;
	}
	/**
	 * Accessor names keep the field spelling, underscores included, so bean introspection yields
	 * property names such as pubAll_minPY.
	 */
	public void setPubAll_minPY(String PubAll_minPY) {
		this.PubAll_minPY = PubAll_minPY;
	}
	public String getPubAll_minPY() {
		return PubAll_minPY;
	}
	public void setPubAll_PinYin(String PubAll_PinYin) {
		this.PubAll_PinYin = PubAll_PinYin;
	}
	public String getPubAll_PinYin() {
		return PubAll_PinYin;
	}
	public void setPubAll_Condition(String PubAll_Condition) {
		this.PubAll_Condition = PubAll_Condition;
	}
	public String getPubAll_Condition() {
		return PubAll_Condition;
	}
	public void setPubAll_comcode(String PubAll_comcode) {
		this.PubAll_comcode = PubAll_comcode;
	}
	public String getPubAll_comcode() {
		return PubAll_comcode;
	}
	public void setPubAll_Telltwo(String PubAll_Telltwo) {
		this.PubAll_Telltwo = PubAll_Telltwo;
	}
	public String getPubAll_Telltwo() {
		return PubAll_Telltwo;
	}
	public void setPubAll_Tellone(String PubAll_Tellone) {
		this.PubAll_Tellone = PubAll_Tellone;
	}
	public String getPubAll_Tellone() {
		return PubAll_Tellone;
	}
	public void setPubAll_ID(String PubAll_ID) {
		this.PubAll_ID = PubAll_ID;
	}
	public String getPubAll_ID() {
		return PubAll_ID;
	}
	public void setPubAll_name(String PubAll_name) {
		this.PubAll_name = PubAll_name;
	}
	public String getPubAll_name() {
		return PubAll_name;
	}
	public void setPublic_Type(String Public_Type) {
		this.Public_Type = Public_Type;
	}
	public String getPublic_Type() {
		return Public_Type;
	}
	public void setPublic_Log(String Public_Log) {
		this.Public_Log = Public_Log;
	}
	public String getPublic_Log() {
		return Public_Log;
	}
	public void setPublic_BigLog(String Public_BigLog) {
		this.Public_BigLog = Public_BigLog;
	}
	public String getPublic_BigLog() {
		return Public_BigLog;
	}
	public void setPublic_HelperType(String Public_HelperType) {
		this.Public_HelperType = Public_HelperType;
	}
	public String getPublic_HelperType() {
		return Public_HelperType;
	}
	public void setPublic_PxId(String Public_PxId) {
		this.Public_PxId = Public_PxId;
	}
	public String getPublic_PxId() {
		return Public_PxId;
	}
	public void setPublic_DateTime(String Public_DateTime) {
		this.Public_DateTime = Public_DateTime;
	}
	public String getPublic_DateTime() {
		return Public_DateTime;
	}
	public void setPublic_Postcode(String Public_Postcode) {
		this.Public_Postcode = Public_Postcode;
	}
	public String getPublic_Postcode() {
		return Public_Postcode;
	}
	public void setPublic_Address(String Public_Address) {
		this.Public_Address = Public_Address;
	}
	public String getPublic_Address() {
		return Public_Address;
	}
	public void setPublic_QQ(String Public_QQ) {
		this.Public_QQ = Public_QQ;
	}
	public String getPublic_QQ() {
		return Public_QQ;
	}
	public void setPublic_Tell2(String Public_Tell2) {
		this.Public_Tell2 = Public_Tell2;
	}
	public String getPublic_Tell2() {
		return Public_Tell2;
	}
	public void setPublic_Tell1(String Public_Tell1) {
		this.Public_Tell1 = Public_Tell1;
	}
	public String getPublic_Tell1() {
		return Public_Tell1;
	}
	public void setPublic_Name(String Public_Name) {
		this.Public_Name = Public_Name;
	}
	public String getPublic_Name() {
		return Public_Name;
	}
	public void setPublic_Company(String Public_Company) {
		this.Public_Company = Public_Company;
	}
	public String getPublic_Company() {
		return Public_Company;
	}
	public void setPublic_Id(String Public_Id) {
		this.Public_Id = Public_Id;
	}
	public String getPublic_Id() {
		return Public_Id;
	}
	public void setOfficeminPY(String OfficeminPY) {
		this.OfficeminPY = OfficeminPY;
	}
	public String getOfficeminPY() {
		return OfficeminPY;
	}
	public void setOfficePinYin(String OfficePinYin) {
		this.OfficePinYin = OfficePinYin;
	}
	public String getOfficePinYin() {
		return OfficePinYin;
	}
	public void setCalenderEdate(String CalenderEdate) {
		this.CalenderEdate = CalenderEdate;
	}
	public String getCalenderEdate() {
		return CalenderEdate;
	}
	public void setCalenderBdate(String CalenderBdate) {
		this.CalenderBdate = CalenderBdate;
	}
	public String getCalenderBdate() {
		return CalenderBdate;
	}
	public void setTerm(String Term) {
		this.Term = Term;
	}
	public String getTerm() {
		return Term;
	}
	public void setYearofTerm(String YearofTerm) {
		this.YearofTerm = YearofTerm;
	}
	public String getYearofTerm() {
		return YearofTerm;
	}
	/**
	 * From here each getter comes before its setter, and the setters assign without this. That
	 * works because each parameter differs from its field in letter case, for example
	 * teacherTellType against TeacherTellType.
	 */
	public String getTeacherTellType() {
		return TeacherTellType;
	}
	public void setTeacherTellType(String teacherTellType) {
		TeacherTellType = teacherTellType;
	}
	public String getTeacherminPY() {
		return TeacherminPY;
	}
	public void setTeacherminPY(String teacherminPY) {
		TeacherminPY = teacherminPY;
	}
	public String getTeacherPinYin() {
		return TeacherPinYin;
	}
	public void setTeacherPinYin(String teacherPinYin) {
		TeacherPinYin = teacherPinYin;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getTeacherId() {
		return TeacherId;
	}
	public void setTeacherId(String teacherId) {
		TeacherId = teacherId;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public String getDepartmentPinYin() {
		return DepartmentPinYin;
	}
	public String getDepartmentminPY() {
		return DepartmentminPY;
	}
	public void setDepartmentPinYin(String departmentPinYin) {
		DepartmentPinYin = departmentPinYin;
	}
	public void setDepartmentminPY(String departmentminPY) {
		DepartmentminPY = departmentminPY;
	}
	/**
	 * OfficesName and OfficeId are separate from OfficeAddress above, and setting any one of them
	 * never updates the others.
	 */
	public String getOfficesName() {
		return OfficesName;
	}
	public String getTelephoneOne() {
		return TelephoneOne;
	}
	public String getTelephoneTwo() {
		return TelephoneTwo;
	}
	public String getTelephoneThr() {
		return TelephoneThr;
	}
	public String getTelephoneFor() {
		return TelephoneFor;
	}
	public String getTelephoneFiv() {
		return TelephoneFiv;
	}
	public String getPid() {
		return Pid;
	}
	public String getCompanyLevel() {
		return CompanyLevel;
	}
	public String getOfficeId() {
		return OfficeId;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public void setOfficesName(String officesName) {
		OfficesName = officesName;
	}
	public void setTelephoneOne(String telephoneOne) {
		TelephoneOne = telephoneOne;
	}
	public void setTelephoneTwo(String telephoneTwo) {
		TelephoneTwo = telephoneTwo;
	}
	public void setTelephoneThr(String telephoneThr) {
		TelephoneThr = telephoneThr;
	}
	public void setTelephoneFor(String telephoneFor) {
		TelephoneFor = telephoneFor;
	}
	public void setTelephoneFiv(String telephoneFiv) {
		TelephoneFiv = telephoneFiv;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
	public void setCompanyLevel(String companyLevel) {
		CompanyLevel = companyLevel;
	}
	/**
	 * The class defines no equals, hashCode or toString, so two instances with the same field
	 * values are equal only if they are the same object, and printing one gives the default Object
	 * form.
	 */
	public void setOfficeId(String officeId) {
		OfficeId = officeId;
	}
}
