/*
 * Serializable holder for a thumbnail's width, height and base64 image text, set together by the
 * three-argument constructor or separately by setters.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Size and base64 image data of a photo thumbnail.
 */
public class PhotoDetail implements Serializable {

    /**
     * Both sizes are primitives and read 0 when the empty constructor is used and no setter runs.
     */
    private int width;
    private int height;
    private String base64;

    public PhotoDetail() {
    }

    public PhotoDetail(int width, int height, String base64) {
        this.width = width;
        this.height = height;
        this.base64 = base64;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
