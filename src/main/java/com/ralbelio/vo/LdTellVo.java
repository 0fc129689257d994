/*
 * Holds one record of fourteen fields, mostly strings plus three ints. Each field is written by a
 * setter and returned unchanged by its getter, and nothing is validated or derived. PinYin and
 * minPY, for example, are not computed from vName here, so callers must supply them.
 */
package com.ralbelio.vo;

public class LdTellVo {
    private String Company;
    /**
     * Count, OrderID and iType are primitive ints, so they read 0 until set and can never hold
     * null.
     */
    private int Count;
    private String ID;
    private String Job;
    private int OrderID;
    private String PhoneD;
    private String PhoneQ;
    private String PinYin;
    private String TelD;
    private String TelQ;
    private String Vid;
    private int iType;
    private String minPY;
    private String vName;

    /**
     * The setters and getters for iType, vName and minPY keep a lower-case letter after set or
     * get. Bean introspection therefore reports properties named iType, vName and minPY, which
     * match the fields.
     */
    public void setiType(int iType) {
        this.iType = iType;
    }

    public int getiType() {
        return iType;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getCount() {
        return Count;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getID() {
        return ID;
    }

    public void setVid(String Vid) {
        this.Vid = Vid;
    }

    public String getVid() {
        return Vid;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompany() {
        return Company;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getvName() {
        return vName;
    }

    public void setJob(String Job) {
        this.Job = Job;
    }

    public String getJob() {
        return Job;
    }

    public void setTelQ(String TelQ) {
        this.TelQ = TelQ;
    }

    public String getTelQ() {
        return TelQ;
    }

    public void setTelD(String TelD) {
        this.TelD = TelD;
    }

    public String getTelD() {
        return TelD;
    }

    public void setPhoneQ(String PhoneQ) {
        this.PhoneQ = PhoneQ;
    }

    public String getPhoneQ() {
        return PhoneQ;
    }

    public void setPhoneD(String PhoneD) {
        this.PhoneD = PhoneD;
    }

    public String getPhoneD() {
        return PhoneD;
    }

    public void setOrderID(int OrderID) {
        this.OrderID = OrderID;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setPinYin(String pinyin) {
        this.PinYin = pinyin;
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setminPY(String minPY) {
        this.minPY = minPY;
    }

    public String getminPY() {
        return minPY;
    }
}
