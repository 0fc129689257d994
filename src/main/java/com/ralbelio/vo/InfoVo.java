/*
 * Holds a content string, a description and an int type behind plain accessors, with no checks on
 * any of them. The fixed serialVersionUID keeps serialized instances readable as long as the field
 * layout stays compatible.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class InfoVo implements Serializable {
    private static final long serialVersionUID = -1000008343830915204L;
    private String Content;
    private String Discrible;
    private int Type;

    public void setType(int type) {
        this.Type = type;
    }

    public int getType() {
        return Type;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getContent() {
        return Content;
    }

    public void setDiscrible(String discrible) {
        this.Discrible = discrible;
    }

    public String getDiscrible() {
        return Discrible;
    }
}
