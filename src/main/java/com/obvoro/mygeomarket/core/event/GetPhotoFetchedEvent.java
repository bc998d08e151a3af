/*
 * A cacheable event that carries the metadata of one fetched site photo.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.SitePhotoMeta;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class GetPhotoFetchedEvent extends CacheableEvent{
    private SitePhotoMeta photo;

    public GetPhotoFetchedEvent(SitePhotoMeta sitePhotoMeta){
        this.photo = sitePhotoMeta;
    }

    /**
     * The no-argument form leaves photo null, and getPhoto returns null until setPhoto supplies a
     * value.
     */
    public GetPhotoFetchedEvent(){}

    public SitePhotoMeta getPhoto() {
        return photo;
    }

    public void setPhoto(SitePhotoMeta photo) {
        this.photo = photo;
    }
}
