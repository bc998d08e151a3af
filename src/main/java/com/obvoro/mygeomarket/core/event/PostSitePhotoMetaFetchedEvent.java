/*
 * A cacheable event that carries the identifier of a site photo, held in a field named photo
 * although its type is SitePhotoId. It is null after the no-argument constructor.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.SitePhotoId;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class PostSitePhotoMetaFetchedEvent extends CacheableEvent {
    private SitePhotoId photo;

    public PostSitePhotoMetaFetchedEvent() {
    }

    public PostSitePhotoMetaFetchedEvent(SitePhotoId sitePhoto){
        this.photo = sitePhoto;
    }

    public SitePhotoId getPhoto() {
        return photo;
    }

    public void setPhoto(SitePhotoId photo) {
        this.photo = photo;
    }
}
