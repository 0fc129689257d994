/*
 * Serializable bean of many string fields, each filled by its own setter, plus two derived
 * methods. Those methods turn the usertype text into a number and then into a teacher flag.
 * Several fields have only a setter here. No setter checks its value, and every field stays null
 * until it is set. The derived methods read only usertype, so changing any other field never
 * changes their results.
 */
package com.ralbelio.vo;

import java.io.Serializable;

/**
 * The logged-in user as the login answer gives it. GloableApplication keeps an empty User (id "")
 * while nobody is logged in.
 */
public class User implements Serializable {
    /**
     * An explicit serialVersionUID keeps a stored User readable after compatible changes such as
     * adding a field. Changing the number makes previously serialized users fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3318925610752049671L;
    private String zzmm;
    private String phone1;
    private String phone2;
    private String QQ;
    private String weixin;
    private String company_name;
    private String college;
    private String major;
    private String classes;
    private String zhangHao;
    private String password;
    /**
     * An empty id marks the empty User described above. A User that never had setId called returns
     * null here, not "", so the two cases differ.
     */
    private String id;
    private String access_Token;
    private String userName;
    private String sex;
    private String dayOfBirth;
    private String usertype;
    private String userNc;
    private String isLD;
    private String dispix;
    /**
     * majorId and major_Id are two separate fields with separate setters; writing one leaves the
     * other unchanged.
     */
    private String majorId;
    private String college_Id;
    private String major_Id;
    private String classes_Id;
    private String grade;
    private String areaID;
    private String dormID;
    private String doorID;
    private String address;
    /**
     * There are four region_* fields, four region_*_Name fields and regionName. No setter fills
     * any of the others, so each one has to be set on its own.
     */
    private String region_Guo;
    private String region_Sheng;
    private String region_Shi;
    private String region_Xian;
    private String region_Guo_Name;
    private String region_Sheng_Name;
    private String region_Shi_Name;
    private String region_Xian_Name;
    private String regionName;
    private String fromSchool;
    private String company_Id;
    private String departMent_id;
    private String departMent_name;
    private String cardCode;
    private String stu_Dormdetail;
    private String stu_FamilyName;
    private String stu_FamilyTell;

    /**
     * These accessor names keep the field's lower-case spelling: getzzmm and setzzmm.
     */
    public String getzzmm() {
        return zzmm;
    }

    public void setzzmm(String zzmm) {
        this.zzmm = zzmm;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getQQ() {
        return QQ;
    }

    /**
     * The parameter QQ shadows the field of the same name, so this.QQ is needed to assign the
     * field.
     */
    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getZhangHao() {
        return zhangHao;
    }

    public void setZhangHao(String zhangHao) {
        this.zhangHao = zhangHao;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * access_Token is stored as given; no format or expiry is checked here.
     */
    public String getAccess_Token() {
        return access_Token;
    }

    public void setAccess_Token(String access_Token) {
        this.access_Token = access_Token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setDayOfBirth(String dayOfBirth) {
        this.dayOfBirth = dayOfBirth;
    }

    /**
     * Returns the raw text, for example 老师; getiUsertype below turns that text into a number.
     */
    public String getusertype() {
        return usertype;
    }

    public void setusertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUserNc() {
        return userNc;
    }

    public void setUserNc(String userNc) {
        this.userNc = userNc;
    }

    public void setisLD(String isLD) {
        this.isLD = isLD;
    }

    public void setDispix(String dispix) {
        this.dispix = dispix;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public void setCollege_Id(String college_Id) {
        this.college_Id = college_Id;
    }

    public void setMajor_Id(String major_Id) {
        this.major_Id = major_Id;
    }

    public void setClasses_Id(String classes_Id) {
        this.classes_Id = classes_Id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public void setDormID(String dormID) {
        this.dormID = dormID;
    }

    public void setDoorID(String doorID) {
        this.doorID = doorID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRegion_Guo(String region_Guo) {
        this.region_Guo = region_Guo;
    }

    public void setRegion_Sheng(String region_Sheng) {
        this.region_Sheng = region_Sheng;
    }

    public void setRegion_Shi(String region_Shi) {
        this.region_Shi = region_Shi;
    }

    public void setRegion_Xian(String region_Xian) {
        this.region_Xian = region_Xian;
    }

    public void setRegion_Guo_Name(String region_Guo_Name) {
        this.region_Guo_Name = region_Guo_Name;
    }

    public void setRegion_Sheng_Name(String region_Sheng_Name) {
        this.region_Sheng_Name = region_Sheng_Name;
    }

    public void setRegion_Shi_Name(String region_Shi_Name) {
        this.region_Shi_Name = region_Shi_Name;
    }

    public void setRegion_Xian_Name(String region_Xian_Name) {
        this.region_Xian_Name = region_Xian_Name;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getFromSchool() {
        return fromSchool;
    }

    public void setFromSchool(String fromSchool) {
        this.fromSchool = fromSchool;
    }

    public void setCompany_Id(String company_Id) {
        this.company_Id = company_Id;
    }

    public void setDepartMent_id(String departMent_id) {
        this.departMent_id = departMent_id;
    }

    public String getDepartMent_name() {
        return departMent_name;
    }

    public void setDepartMent_name(String departMent_name) {
        this.departMent_name = departMent_name;
    }

    /**
     * This field is separate from the CardCode value kept by Preferences; setting it here writes
     * nothing to preferences.
     */
    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getStu_Dormdetail() {
        return stu_Dormdetail;
    }

    public void setStu_Dormdetail(String stu_Dormdetail) {
        this.stu_Dormdetail = stu_Dormdetail;
    }

    public String getStu_FamilyName() {
        return stu_FamilyName;
    }

    public void setStu_FamilyName(String stu_FamilyName) {
        this.stu_FamilyName = stu_FamilyName;
    }

    public String getStu_FamilyTell() {
        return stu_FamilyTell;
    }

    public void setStu_FamilyTell(String stu_FamilyTell) {
        this.stu_FamilyTell = stu_FamilyTell;
    }

    /**
     * The user type as a number: 1 老师, 2 学生, 3 校友, 4 家长 (the order of R.array.pepoletype), 0 for
     * any other.
     */
    public int getiUsertype() {
        // equals is called on the literal, so a null usertype matches no branch and falls through
        // to 0 instead of throwing.
        if ("老师".equals(usertype)) {
            return 1;
        } else if ("学生".equals(usertype)) {
            return 2;
        } else if ("校友".equals(usertype)) {
            return 3;
        } else if ("家长".equals(usertype)) {
            // The four strings are distinct, so the order of these tests never changes the result.
            return 4;
        }
        // Reached for null, for any text outside the four values and for text with extra spaces,
        // because the comparison is exact; for example " 学生" with a leading space gives 0.
        return 0;
    }

    /**
     * Whether the user is a teacher (usertype 老师); the timetable opens on the teacher's own courses.
     */
    public boolean isTeacherType() {
        // Depends only on getiUsertype, so a usertype of 老师 gives true and anything else, null
        // included, gives false.
        return getiUsertype() == 1;
    }
}
