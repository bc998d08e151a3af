/*
 * Serializable holder for an ArrayList of PostSitePhoto models; unlike the ResultDTO subclasses it
 * has no getData, so callers read the list through getPhotos.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.PostSitePhoto;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultPostSitePhotoDTO implements Serializable {
    private ArrayList<PostSitePhoto> photos;

    public ResultPostSitePhotoDTO() {
    }

    public ResultPostSitePhotoDTO(ArrayList<PostSitePhoto> photos) {
        this.photos = photos;
    }

    public ArrayList<PostSitePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PostSitePhoto> photos) {
        this.photos = photos;
    }
}
