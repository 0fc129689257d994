/*
 * Carries one listing made of text fields, an int count, a list of ResourceVo entries and two
 * picture paths. Most setters store their argument unchanged. The two picture setters rewrite
 * encoded characters first, so getMinPic and getMaxPic return the rewritten text. Count reads 0
 * until set.
 */
package com.ralbelio.vo;

import java.util.ArrayList;

public class FormasTermVo {
    private String AddTime;
    private String Content;
    private int Count;
    private String LinkAddress;
    private String LinkName;
    private String LinkPhone;
    private String MedioType;
    private String Menu_id;
    private String Profile;
    /**
     * ResourceList has no starting list, so getResourceList returns null until setResourceList is
     * called. The setter keeps the caller's list rather than a copy.
     */
    private ArrayList<ResourceVo> ResourceList;
    /**
     * Status is a string, so callers compare its values as text, and nothing here checks them.
     */
    private String Status;
    private String Title;
    private String maxPic;
    private String minPic;

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getStatus() {
        return Status;
    }

    public void setLinkAddress(String address) {
        this.LinkAddress = address;
    }

    public String getLinkAddress() {
        return LinkAddress;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public int getCount() {
        return Count;
    }

    public void setResourceList(ArrayList<ResourceVo> resourcelist) {
        this.ResourceList = resourcelist;
    }

    public ArrayList<ResourceVo> getResourceList() {
        return ResourceList;
    }

    public void setMenu_id(String menuid) {
        this.Menu_id = menuid;
    }

    public String getMenu_id() {
        return Menu_id;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getContent() {
        return Content;
    }

    public void setMedioType(String mediotype) {
        this.MedioType = mediotype;
    }

    public String getMedioType() {
        return MedioType;
    }

    // Turns form-encoded '+' into "%20" and restores encoded ':' and '/'.
    public void setMinPic(String minpic) {
        // For example, "a+b%2fc.jpg" becomes "a%20b/c.jpg". Matching is case-sensitive, so "%2F"
        // is left as it is. A null argument throws NullPointerException before anything is stored.
        this.minPic = minpic.replaceAll("\\+", "%20").replaceAll("%3a", ":").replaceAll("%2f", "/");
    }

    public String getMinPic() {
        return minPic;
    }

    /**
     * Applies the same rewriting as setMinPic, so both picture paths come back in one form.
     */
    public void setMaxPic(String maxpic) {
        this.maxPic = maxpic.replaceAll("\\+", "%20").replaceAll("%3a", ":").replaceAll("%2f", "/");
    }

    public String getMaxPic() {
        return maxPic;
    }

    public void setProfile(String profile) {
        this.Profile = profile;
    }

    public String getProfile() {
        return Profile;
    }

    public void setLinkName(String linkname) {
        this.LinkName = linkname;
    }

    public String getLinkName() {
        return LinkName;
    }

    public void setLinkPhone(String linkphone) {
        this.LinkPhone = linkphone;
    }

    public String getLinkPhone() {
        return LinkPhone;
    }

    public void setAddTime(String times) {
        this.AddTime = times;
    }

    public String getAddTime() {
        return AddTime;
    }
}
