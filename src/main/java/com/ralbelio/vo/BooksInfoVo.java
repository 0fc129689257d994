/*
 * Carries a record of text fields under short upper-case names. Paired setters and getters store
 * and return the values unchanged, and unset fields read as null.
 */
package com.ralbelio.vo;

public class BooksInfoVo {
    private String CBD;
    private String CBRQ;
    private String CBS;
    private String CNum;
    private String ISBN;
    private String LLXX;
    private String YJS;
    private String YSBMY;
    private String ZRZ;
    private String ZTM;

    public void setCBRQ(String cbr) {
        this.CBRQ = cbr;
    }

    public String getCBRQ() {
        return CBRQ;
    }

    public void setYJS(String yjs) {
        this.YJS = yjs;
    }

    public String getYJS() {
        return YJS;
    }

    /**
     * The accessors are spelled CNUM while the field is CNum, so bean introspection reports a
     * property named CNUM.
     */
    public void setCNUM(String num) {
        this.CNum = num;
    }

    public String getCNUM() {
        return CNum;
    }

    public void setCBS(String cbs) {
        this.CBS = cbs;
    }

    public String getCBS() {
        return CBS;
    }

    public void setZRZ(String zrz) {
        this.ZRZ = zrz;
    }

    public String getZRZ() {
        return ZRZ;
    }

    public void setZTM(String name) {
        this.ZTM = name;
    }

    public String getZTM() {
        return ZTM;
    }
}
