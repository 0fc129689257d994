/*
 * Serializable message record of seventeen string fields and one boolean. Setters store their
 * values unchanged, and the strings start null. Event and flag values are kept as text, so any
 * test on them has to compare strings.
 */
package com.ralbelio.vo;

import java.io.Serializable;

/**
 * A pushed message as ChatMsgHandler reads it and tblXMPPMsg keeps it.
 */
public class ZSMsgVo implements Serializable {
    private static final long serialVersionUID = 451002505881938168L;
    private String user_Code;
    private String msgCode;
    private String msgType;
    /**
     * from and to are separate strings; getFrom reads from, and setTo writes to.
     */
    private String from;
    private String to;
    private String title;
    private String body;
    private String time;
    /**
     * receivedEvent, readEvent and clickEvent are three independent strings; setting one leaves
     * the other two as they were.
     */
    private String receivedEvent;
    private String op;
    private String readEvent;
    private String clickEvent;
    /**
     * statue and commitFlag are plain strings; nothing here limits them to a fixed set of values.
     */
    private String statue;
    private String commitFlag;
    private String businessId;
    private String checkContent;
    private String checkTime;
    /**
     * deleteChk is a primitive boolean, so it starts false and is the only field that can never be
     * null. It is read with isDeleteChk rather than a get method.
     */
    private boolean deleteChk;

    public String getUser_Code() {
        return user_Code;
    }

    public void setUser_Code(String user_Code) {
        this.user_Code = user_Code;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns body exactly as it was set; no length limit or escaping is applied here.
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReceivedEvent() {
        return receivedEvent;
    }

    public void setReceivedEvent(String receivedEvent) {
        this.receivedEvent = receivedEvent;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getReadEvent() {
        return readEvent;
    }

    public void setReadEvent(String readEvent) {
        this.readEvent = readEvent;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getCommitFlag() {
        return commitFlag;
    }

    public void setCommitFlag(String commitFlag) {
        this.commitFlag = commitFlag;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public boolean isDeleteChk() {
        return deleteChk;
    }

    public void setDeleteChk(boolean deleteChk) {
        this.deleteChk = deleteChk;
    }
}
