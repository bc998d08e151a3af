/*
 * A cacheable event that carries a list of fetched site photos. The constructor and setter keep
 * the given list reference rather than a copy, and the no-argument form leaves it null.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.PostSitePhoto;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

import java.util.ArrayList;

public class PostSitePhotoFetchedEvent extends CacheableEvent{
    private ArrayList<PostSitePhoto> photos;
    public PostSitePhotoFetchedEvent() {
    }

    public PostSitePhotoFetchedEvent(ArrayList<PostSitePhoto> photos) {
        this.photos = photos;
    }

    public ArrayList<PostSitePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PostSitePhoto> photos) {
        this.photos = photos;
    }
}
