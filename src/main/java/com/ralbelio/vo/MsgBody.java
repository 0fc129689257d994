/*
 * Serializable pair of an id and a theme string. Both start null, and the accessors store and
 * return them unchanged.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class MsgBody implements Serializable {
    private static final long serialVersionUID = 361761474797361273L;
    private String id;
    private String theme;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
