/*
 * Serializable id and name pair with an isCheck flag. The flag starts false because it is a
 * primitive boolean, and every accessor stores or returns its value unchanged.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class DialogVo implements Serializable {
    private static final long serialVersionUID = 204139937172636554L;
    private String id;
    private String name;
    private boolean isCheck;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
