/*
 * Holds Linkname, Linkphone, id, AddTime, pic, title, body, MediaType, commentCount, from and a
 * list of ResourceVo entries for one item. Only setPic changes its argument, applying the same +
 * and lowercase %3a and %2f rewrite as ResourceVo.setResource, so pic and each listed resource end
 * up in the same form.
 */
package com.ralbelio.vo;

import java.util.ArrayList;

public class ResponseNewsDetail {

    public String getLinkname() {
        return Linkname;
    }

    public void setLinkname(String Linkname) {
        this.Linkname = Linkname;
    }

    public String getLinkphone() {
        return Linkphone;
    }

    public void setLinkphone(String Linkphone) {
        this.Linkphone = Linkphone;
    }
    /**
     * These fields are declared after the accessors that use them, which Java allows since field
     * order in a class does not limit access from methods.
     */
    private String Linkname;
    private String Linkphone;
    private String id;
    private String AddTime ;

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String times) {
        this.AddTime = times;
    }

    private String pic;

    private String title;

    private String body;

    private String MediaType;

    /**
     * commentCount is kept as a string, so it is never summed or compared as a number here.
     */
    private String commentCount;

    private ArrayList<ResourceVo> resourceList;

    private String from;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        // For example, img%2fa+b.png is stored as img/a%20b.png; a null pic throws
        // NullPointerException from replaceAll.
        this.pic = pic.replaceAll("\\+", "%20").replaceAll("%3a",":").replaceAll("%2f","/");
    }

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<ResourceVo> getResourceList() {
        return resourceList;
    }

    /**
     * Stores the caller's list reference; the field stays null until this runs.
     */
    public void setResourceList(ArrayList<ResourceVo> resourceList) {
        this.resourceList = resourceList;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
