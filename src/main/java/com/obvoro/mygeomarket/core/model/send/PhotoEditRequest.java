/*
 * Wraps one PhotoEdit under the property name photo for a request body. It can be built with the
 * photo, or built empty and filled later through the setter.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.PhotoEdit;

import java.io.Serializable;

public class PhotoEditRequest implements Serializable {
    private PhotoEdit photo;

    public PhotoEditRequest(PhotoEdit photo) {
        this.photo = photo;
    }

    public PhotoEditRequest() {
    }

    public PhotoEdit getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoEdit photo) {
        this.photo = photo;
    }
}
