package com.velvovik.whatsapp;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One image entry with its path, size, optional decoded bitmap and selection flag. A new instance
 * has an empty path, size 0 and is unselected. The bitmap is not serialized.
 */
public class WhatsApp_Image1 implements Serializable {
    transient Bitmap bitmap;
    String path = "";
    boolean selected = false;
    long size = 0;

    public WhatsApp_Image1(){
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
