package com.obvoro.mygeomarket.core.wms;

/**
 * Holds the WMS URL the server gives after login; null means no overlay.
 */
public class WMS {

    private static WMS instance;

    private String url;

    public static WMS getInstance() {
        if (instance == null) {
            instance = new WMS();
        }
        return instance;
    }

    /**
     * A format string: width, height, then the bounding box minX, minY, maxX, maxY.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
