package com.ralbelio.vo;

/**
 * One chat message held entirely as strings. The flags IsNew and IsComMsg and the type Msg_Type
 * are text, so callers compare them as strings; unset fields read null.
 */
public class ChatVo {
    private String Code;
    private String CodeName;
    private String Content;
    private String HeadImg;
    private String IsComMsg;
    private String IsNew;
    private String Msg_Type;
    private String Times;
    private String UserId;

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCode() {
        return Code;
    }

    public void setCodeName(String CodeName) {
        this.CodeName = CodeName;
    }

    public String getCodeName() {
        return CodeName;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setTimes(String Times) {
        this.Times = Times;
    }

    public String getTimes() {
        return Times;
    }

    public void setMsg_Type(String Msg_Type) {
        this.Msg_Type = Msg_Type;
    }

    public String getMsg_Type() {
        return Msg_Type;
    }

    public void setIsNew(String IsNew) {
        this.IsNew = IsNew;
    }

    public String getIsNew() {
        return IsNew;
    }

    public void setIsComMsg(String IsComMsg) {
        this.IsComMsg = IsComMsg;
    }

    public String getIsComMsg() {
        return IsComMsg;
    }

    /**
     * The image path is stored as given and gets none of the decoding DetailVo applies.
     */
    public void setHeadImg(String imgpath) {
        this.HeadImg = imgpath;
    }

    public String getHeadImg() {
        return HeadImg;
    }
}
