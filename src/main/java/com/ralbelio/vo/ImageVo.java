package com.ralbelio.vo;

import android.graphics.Bitmap;

/**
 * A picture picked for a post: its file path and the bitmap shown in the grid.
 */
public class ImageVo {
    private String path;
    private Bitmap bitmap;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
