/*
 * Holds a thumbnail's pixel width and height and its base64 text; nothing checks that the numbers
 * match the image data.
 */
package com.obvoro.mygeomarket.core.dto;

/**
 * Size and base64 image data of a photo thumbnail.
 */
public class PhotoDetailDTO {

    /**
     * Both dimensions read 0 when never set.
     */
    private int width;
    private int height;
    private String base64;

    public PhotoDetailDTO() {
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
