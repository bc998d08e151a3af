package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Server answer for one uploaded photo: an error text, or the url where its metadata goes
 * (".../photos/{photo_key}/meta").
 */
public class PostSitePhoto implements Serializable {

    private String error;
    private String metaUrl;

    public PostSitePhoto() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMetaUrl() {
        return metaUrl;
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }
}
