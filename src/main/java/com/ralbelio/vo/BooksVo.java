/*
 * Holds six text values for one record under abbreviated names. Each setter stores its argument
 * unchanged and each getter returns it, so nothing is parsed or validated and an unset field reads
 * as null.
 */
package com.ralbelio.vo;

public class BooksVo {
    private String Dctm;
    private String Jsrq;
    private String Lx;
    private String ShuName;
    private String Yfje;
    private String Yhrq;

    public void setLx(String lx) {
        this.Lx = lx;
    }

    public String getLx() {
        return Lx;
    }

    public void setYfje(String yfje) {
        this.Yfje = yfje;
    }

    public String getYfje() {
        return Yfje;
    }

    public void setYhrq(String yhrq) {
        this.Yhrq = yhrq;
    }

    public String getYhrq() {
        return Yhrq;
    }

    public void setJsrq(String jsrq) {
        this.Jsrq = jsrq;
    }

    public String getJsrq() {
        return Jsrq;
    }

    public void setDctm(String dctm) {
        this.Dctm = dctm;
    }

    public String getDctm() {
        return Dctm;
    }

    /**
     * The parameter is named name, but it writes ShuName, the value getShuName returns.
     */
    public void setShuName(String name) {
        this.ShuName = name;
    }

    public String getShuName() {
        return ShuName;
    }
}
