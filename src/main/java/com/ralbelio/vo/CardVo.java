/*
 * Groups a session id, a PageDTOVo and a list of TrjnDTOVo entries behind plain accessors.
 */
package com.ralbelio.vo;

import java.util.ArrayList;

public class CardVo {
    private PageDTOVo PageInfoVo;
    private String SessionId;
    /**
     * The list starts empty, so the getter returns a non-null list until a setter call replaces
     * it. The setter keeps the caller's list itself, so later edits to that list show here.
     */
    private ArrayList<TrjnDTOVo> TrjnDTOList = new ArrayList<>();

    public void setTrjnDTOList(ArrayList<TrjnDTOVo> tempList) {
        this.TrjnDTOList = tempList;
    }

    public ArrayList<TrjnDTOVo> getTrjnDTOList() {
        return this.TrjnDTOList;
    }

    public void setPageInfoVo(PageDTOVo tempvo) {
        this.PageInfoVo = tempvo;
    }

    public PageDTOVo getPageInfoVo() {
        return PageInfoVo;
    }

    public void setSessionId(String id) {
        this.SessionId = id;
    }

    public String getSessionId() {
        return SessionId;
    }

}
