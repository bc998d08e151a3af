/*
 * Wraps one CompetitorPhoto under the property name photo for a request body. Either constructor
 * works, and the setter replaces the held photo.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.CompetitorPhoto;

import java.io.Serializable;

public class CompetitorPhotoRequest implements Serializable {

    private CompetitorPhoto photo;

    public CompetitorPhotoRequest() {
    }

    public CompetitorPhotoRequest(CompetitorPhoto photo) {
        this.photo = photo;
    }

    public CompetitorPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(CompetitorPhoto photo) {
        this.photo = photo;
    }
}
