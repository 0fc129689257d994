/*
 * Serializable group of an id, a name and an ArrayList of MenuItemVo. Serializing a group also
 * serializes every list element, so each MenuItemVo must itself be serializable.
 */
package com.ralbelio.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of menus (MenuClass) of a home grid.
 */
public class MenuClassVo implements Serializable {
    private static final long serialVersionUID = 209714554511123211L;
    private String id;
    private String name;
    private ArrayList<MenuItemVo> menuList;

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

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object. It is
     * null until setMenuList is called.
     */
    public ArrayList<MenuItemVo> getMenuList() {
        return menuList;
    }

    public void setMenuList(ArrayList<MenuItemVo> menuList) {
        this.menuList = menuList;
    }
}
