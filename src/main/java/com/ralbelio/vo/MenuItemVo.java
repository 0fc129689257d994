/*
 * Holds one record of nineteen fields, mostly strings plus three ints, each written by a setter
 * and returned unchanged by its getter. Flags such as IsLogin, IsAppShow and IsPostInfo are
 * strings, so callers compare their text, and the date fields stay unparsed text. The class is
 * serializable with a fixed serialVersionUID, so serialized copies stay readable after compatible
 * changes such as adding a field. Changing a field's type, however, makes older data unreadable.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class MenuItemVo implements Serializable {
    private static final long serialVersionUID = -1346814191222080766L;
    private String AppShow;
    private String IsAppShow;
    private String IsLogin;
    private String IsPostInfo;
    private String MenuAddDate;
    private String MenuClass;
    private String MenuClassName;
    /**
     * MenuLevel, ShowType and id are ints that read 0 until set, so a 0 can mean either unset or a
     * real value of 0.
     */
    private int MenuLevel;
    private String MenuName;
    private String MenuType;
    private String MenuUpDate;
    private String Menu_DataTime;
    private String PrntMenuType;
    private int ShowType;
    private String UrlPath;
    private String code;
    /**
     * iconPath is stored exactly as given, without the '+' and percent rewriting that the picture
     * setters in DetailVo and FormasTermVo apply.
     */
    private String iconPath;
    private int id;
    private String isRead;

    public String getUrlPath() {
        return this.UrlPath;
    }

    public void setUrlPath(String path) {
        this.UrlPath = path;
    }

    public String getMenuClassName() {
        return this.MenuClassName;
    }

    public void setMenuClassName(String menuclassname) {
        this.MenuClassName = menuclassname;
    }

    public String getMenuClass() {
        return this.MenuClass;
    }

    public void setMenuClass(String menuclass) {
        this.MenuClass = menuclass;
    }

    public String getIsPostInfo() {
        return this.IsPostInfo;
    }

    public void setIsPostInfo(String ispost) {
        this.IsPostInfo = ispost;
    }

    public String getIsLogin() {
        return this.IsLogin;
    }

    public void setIsLogin(String IsLogin) {
        this.IsLogin = IsLogin;
    }

    public String getIsAppShow() {
        return this.IsAppShow;
    }

    public void setIsAppShow(String isAppShow) {
        this.IsAppShow = isAppShow;
    }

    public String getMenuAddDate() {
        return this.MenuAddDate;
    }

    public void setMenuAddDate(String MenuAddDate) {
        this.MenuAddDate = MenuAddDate;
    }

    public String getMenuUpDate() {
        return this.MenuUpDate;
    }

    public void setMenuUpDate(String MenuUpDate) {
        this.MenuUpDate = MenuUpDate;
    }

    public String getAppShow() {
        return this.AppShow;
    }

    public void setAppShow(String appshow) {
        this.AppShow = appshow;
    }

    public String getMenu_DataTime() {
        return this.Menu_DataTime;
    }

    public void setMenu_DataTime(String datatime) {
        this.Menu_DataTime = datatime;
    }

    public int getShowType() {
        return this.ShowType;
    }

    /**
     * ShowType is stored with no range check, so any int, negatives included, is kept.
     */
    public void setShowType(int showtype) {
        this.ShowType = showtype;
    }

    public int getMenuLevel() {
        return this.MenuLevel;
    }

    public void setMenuLevel(int menulevel) {
        this.MenuLevel = menulevel;
    }

    public String getIsRead() {
        return this.isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;
    }

    public String getMenuType() {
        return this.MenuType;
    }

    public String getMenuName() {
        return this.MenuName;
    }

    public String getPrntMenuType() {
        return this.PrntMenuType;
    }

    /**
     * The parameter is named Num, but it writes id, the value getId returns, and any int is
     * accepted.
     */
    public void setId(int Num) {
        this.id = Num;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMenuType(String MenuType) {
        this.MenuType = MenuType;
    }

    public void setMenuName(String MenuName) {
        this.MenuName = MenuName;
    }

    public void setPrntMenuType(String PrntMenuType) {
        this.PrntMenuType = PrntMenuType;
    }
}
