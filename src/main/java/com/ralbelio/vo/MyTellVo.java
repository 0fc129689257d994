/*
 * Holds one record of fourteen fields, mostly strings plus two ints and two booleans. Each field
 * is written by a setter and returned unchanged by its getter, and nothing is validated or
 * derived.
 */
package com.ralbelio.vo;

public class MyTellVo {
    private String ClassName;
    private String CollegeName;
    private String Companyname;
    /**
     * Count and iType are ints that read 0 until set.
     */
    private int Count;
    private String HeadImg;
    private String MajorName;
    private String Name;
    private String Phone1;
    private String Phone2;
    private String RegionName;
    private String Vid;
    private int iType;
    /**
     * isSendMsg and isTeacher are primitive booleans that start false, so an object that never had
     * them set reads false, not unknown.
     */
    private boolean isSendMsg;
    private boolean isTeacher;

    /**
     * These accessors are spelled setisTeacher and getisTeacher, so bean introspection reports a
     * property named isTeacher; the isSendMsg pair works the same way.
     */
    public void setisTeacher(boolean isteach) {
        this.isTeacher = isteach;
    }

    public boolean getisTeacher() {
        return isTeacher;
    }

    public void setisSendMsg(boolean issend) {
        this.isSendMsg = issend;
    }

    public boolean getisSendMsg() {
        return isSendMsg;
    }

    public void setHeadImg(String imgpath) {
        this.HeadImg = imgpath;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setCollegeName(String CollegeName) {
        this.CollegeName = CollegeName;
    }

    public String getCollegeName() {
        return CollegeName;
    }

    public void setMajorName(String MajorName) {
        this.MajorName = MajorName;
    }

    public String getMajorName() {
        return MajorName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setRegionName(String RegionName) {
        this.RegionName = RegionName;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setPhone2(String Phone2) {
        this.Phone2 = Phone2;
    }

    public String getPhone2() {
        return Phone2;
    }

    /**
     * Phone numbers are kept as strings, so leading zeros and any separators stay exactly as
     * given.
     */
    public void setPhone1(String Phone1) {
        this.Phone1 = Phone1;
    }

    public String getPhone1() {
        return Phone1;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setVid(String Vid) {
        this.Vid = Vid;
    }

    public String getVid() {
        return Vid;
    }

    public void setCompanyname(String Companyname) {
        this.Companyname = Companyname;
    }

    public String getCompanyname() {
        return Companyname;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public int getiType() {
        return iType;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public int getCount() {
        return Count;
    }
}
