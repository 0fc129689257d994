/*
 * Holds one choice's display text, its value and a checked flag that starts false.
 */
package com.ralbelio.vo;

public class Option{
    private String OpTxt;
    private String OpValue;
    private boolean isCheck = false;

    public String getOpTxt() {
        return OpTxt;
    }

    public void setOpTxt(String opTxt) {
        OpTxt = opTxt;
    }

    public String getOpValue() {
        return OpValue;
    }

    public void setOpValue(String opValue) {
        OpValue = opValue;
    }

    /**
     * isCheck and setCheck follow the boolean bean pattern, so introspection sees a property named
     * check.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
