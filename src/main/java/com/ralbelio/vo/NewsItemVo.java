/*
 * Serializable news item made of ten string fields, each set one by one and read back unchanged.
 * Nothing is parsed here, so addTime, status and commentCount stay as text, and any date or number
 * handling is left to the code that reads them.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class NewsItemVo implements Serializable {
    /**
     * An explicit serialVersionUID keeps stored items readable after compatible class changes, for
     * instance when a field is added.
     */
    private static final long serialVersionUID = 860395910091103639L;
    private String id;
    private String title;
    private String status;
    private String summary;
    private String addTime;
    private String medioType;
    private String commentCount;
    /**
     * picture and bigPicture are independent strings; setting one never changes the other.
     */
    private String picture;
    private String bigPicture;
    private String from;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns addTime exactly as it was set, with no formatting or time zone applied.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * medioType is a free string; no value is checked against a fixed set.
     */
    public String getMedioType() {
        return medioType;
    }

    public void setMedioType(String medioType) {
        this.medioType = medioType;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
