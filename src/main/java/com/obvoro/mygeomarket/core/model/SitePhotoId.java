package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Id of a photo whose metadata the server saved.
 */
public class SitePhotoId implements Serializable {

    private String id;

    public SitePhotoId() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
