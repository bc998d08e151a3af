/*
 * Serializable holder for one SitePhotoMeta model read through getPhoto; it does not extend
 * ResultDTO, so it has no getData, and the no-argument constructor leaves photo null.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.SitePhotoMeta;

import java.io.Serializable;

public class ResultSitePhotoDTO implements Serializable {
    private SitePhotoMeta photo;


    public ResultSitePhotoDTO(SitePhotoMeta photo) {
        this.photo = photo;
    }

    public ResultSitePhotoDTO() {
    }

    public SitePhotoMeta getPhoto() {
        return photo;
    }

    public void setPhoto(SitePhotoMeta photo) {
        this.photo = photo;
    }
}
