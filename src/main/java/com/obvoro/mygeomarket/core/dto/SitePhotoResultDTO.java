/*
 * Serializable holder for one SitePhotoId model read through getPhoto; it sits outside the
 * ResultDTO hierarchy, and the no-argument constructor leaves photo null.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.SitePhotoId;

import java.io.Serializable;

public class SitePhotoResultDTO implements Serializable {
    private SitePhotoId photo;

    public SitePhotoResultDTO() {
    }

    public SitePhotoResultDTO(SitePhotoId photo) {
        this.photo = photo;
    }

    public SitePhotoId getPhoto() {
        return photo;
    }

    public void setPhoto(SitePhotoId photo) {
        this.photo = photo;
    }
}
