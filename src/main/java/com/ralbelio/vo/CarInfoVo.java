/*
 * Holds a content string, a description and an int type code behind plain accessors; iType reads 0
 * until set, and no value is checked here.
 */
package com.ralbelio.vo;

public class CarInfoVo {
    private String Content;
    private String Discrible;
    private int iType;

    public void setiType(int itype) {
        this.iType = itype;
    }

    public int getiType() {
        return iType;
    }

    public void setDiscrible(String discrible) {
        this.Discrible = discrible;
    }

    public String getDiscrible() {
        return Discrible;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getContent() {
        return Content;
    }
}
