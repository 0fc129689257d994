/*
 * Holds one record of nine text settings under Sch-prefixed names, filled through setters and read
 * back through matching getters. Every setter stores its argument as given and every getter
 * returns the stored reference, so no value is checked, trimmed or defaulted, and a field that was
 * never set reads back as null.
 */
package com.ralbelio.vo;

public class AreaInfoVo {
    private String SchApiKey;
    private String SchAppService;
    private String SchCode;
    private String SchIsClose;
    private String SchLogPath;
    private String SchName;
    private String SchRemark;
    private String SchSecretKey;
    private String SchUrlPath;

    public void setSchRemark(String remark) {
        this.SchRemark = remark;
    }

    public String getSchRemark() {
        return SchRemark;
    }

    /**
     * The close flag is a String, not a boolean, so callers compare its text, and any value, null
     * included, is accepted.
     */
    public void setSchIsClose(String yesorno) {
        this.SchIsClose = yesorno;
    }

    public String getSchIsClose() {
        return SchIsClose;
    }

    public void setSchAppService(String service) {
        this.SchAppService = service;
    }

    public String getSchAppService() {
        return SchAppService;
    }

    public void setSchLogPath(String path) {
        this.SchLogPath = path;
    }

    public String getSchLogPath() {
        return SchLogPath;
    }

    public void setSchSecretKey(String secretkey) {
        this.SchSecretKey = secretkey;
    }

    public String getSchSecretKey() {
        return SchSecretKey;
    }

    public void setSchApiKey(String apikey) {
        this.SchApiKey = apikey;
    }

    public String getSchApiKey() {
        return SchApiKey;
    }

    public void setSchUrlPath(String path) {
        this.SchUrlPath = path;
    }

    public String getSchUrlPath() {
        return SchUrlPath;
    }

    public void setSchName(String name) {
        this.SchName = name;
    }

    public String getSchName() {
        return SchName;
    }

    /**
     * The parameter is named schoolcode, but it writes SchCode, the value getSchCode returns.
     */
    public void setSchCode(String schoolcode) {
        this.SchCode = schoolcode;
    }

    public String getSchCode() {
        return SchCode;
    }
}
