/*
 * Holds a typed item whose two string setters rewrite encoded text before storing it. The fixed
 * serialVersionUID keeps serialized copies readable while the field layout stays compatible.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class DetailVo implements Serializable {
    /**
     * These constants are private, and setType stores any int without checking it against them.
     */
    private static final int TYPE_CONTENT = 3;
    private static final int TYPE_DATA = 2;
    private static final int TYPE_OTHER = 5;
    private static final int TYPE_PIC = 6;
    private static final int TYPE_TELL = 4;
    private static final int TYPE_TITLE = 1;
    private static final long serialVersionUID = -865393030947821183L;
    private String Content;
    private String Resourcepath;
    private int Type;

    // Turns form-encoded '+' into "%20" and restores encoded ':' and '/'.
    public void setResourcepath(String Resourcepath) {
        // The replacements run in order and match case-sensitively, so "a+b%3a%2f" becomes
        // "a%20b:/" while upper-case "%3A" is kept. A null argument throws NullPointerException.
        this.Resourcepath = Resourcepath.replaceAll("\\+", "%20").replaceAll("%3a", ":").replaceAll("%2f", "/");
    }

    public String getResourcepath() {
        return Resourcepath;
    }

    public void setType(int itype) {
        this.Type = itype;
    }

    public int getType() {
        return Type;
    }

    public void setContent(String content) {
        // Content gets the same rewriting, so a literal '+' in text also comes back as "%20".
        this.Content = content.replaceAll("\\+", "%20").replaceAll("%3a", ":").replaceAll("%2f", "/");
    }

    public String getContent() {
        return Content;
    }
}
