/*
 * Wraps one SitePhotoMeta under the property name photo, the same shape as PhotoEditRequest but
 * with a SitePhotoMeta inside.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.SitePhotoMeta;

import java.io.Serializable;

public class PhotoMetaRequest implements Serializable{
    private SitePhotoMeta photo;

    public PhotoMetaRequest(SitePhotoMeta photo) {
        this.photo = photo;
    }

    public PhotoMetaRequest() {
    }

    public SitePhotoMeta getPhoto() {
        return photo;
    }

    public void setPhoto(SitePhotoMeta photo) {
        this.photo = photo;
    }
}
