/*
 * Bundles the text and picture data of one item. Setters store each value unchanged and getters
 * return it, with no parsing of the time or the paths, and unset strings read as null.
 */
package com.ralbelio.vo;

public class CampusVo {
    private String Discrible;
    private String MenuId;
    private String PicPath;
    private String PicPath_Big;
    private String PicPath_Yuan;
    /**
     * Pic_count is a primitive int, so it reads 0 until set and can never be null, unlike the
     * string fields.
     */
    private int Pic_count;
    private String ReleaseTime;
    private String Title;

    public void setPic_count(int count) {
        this.Pic_count = count;
    }

    public int getPic_count() {
        return Pic_count;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setDiscrible(String Discrible) {
        this.Discrible = Discrible;
    }

    public String getDiscrible() {
        return Discrible;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setMenuId(String MenuId) {
        this.MenuId = MenuId;
    }

    public String getMenuId() {
        return MenuId;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }

    public String getPicPath() {
        return PicPath;
    }

    /**
     * The three picture setters all take a parameter named PicPath, but each writes only its own
     * field, so setPicPath_Big and setPicPath_Yuan leave PicPath untouched.
     */
    public void setPicPath_Big(String PicPath) {
        this.PicPath_Big = PicPath;
    }

    public String getPicPath_Big() {
        return PicPath_Big;
    }

    public void setPicPath_Yuan(String PicPath) {
        this.PicPath_Yuan = PicPath;
    }

    public String getPicPath_Yuan() {
        return PicPath_Yuan;
    }
}
