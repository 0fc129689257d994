/*
 * Serializable id and name pair. Its accessors use a capital ID, getID and setID, and no value is
 * checked.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class DictVo implements Serializable {
    private static final long serialVersionUID = 730416935195775933L;
    private String id;
    private String name;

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
}
