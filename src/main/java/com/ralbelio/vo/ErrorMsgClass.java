/*
 * Serializable holder of five strings. Each one starts null, and every accessor stores or returns
 * its value without checking it.
 */
package com.ralbelio.vo;

import java.io.Serializable;

/**
 * An interface reply read by ErrorMsgHandler: ResultCode "0" for a Response, "1" for an error_response.
 */
public class ErrorMsgClass implements Serializable {
    private static final long serialVersionUID = 578622770504563878L;
    /**
     * resultCode keeps exactly what setResultCode was given. The class comment names two values,
     * but nothing here rejects any other value.
     */
    private String resultCode;
    private String code;
    private String msg;
    private String subCode;
    private String subMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }
}
