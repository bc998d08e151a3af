/*
 * Serializable bean for one photo, nesting its thumbnail in a PhotoDetail and ordering itself by
 * id so lists of photos can be sorted. The six-argument constructor fills the server fields;
 * favorite and section are left for setters.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * A photo of a site or competitor: its thumbnail, url, tags, id and name, plus the gallery section
 * and favourite id the UI sets.
 */
public class Photo implements Serializable, Comparable<Photo> {

    /**
     * Holds the width, height and base64 data of the thumbnail; it may be null when the empty
     * constructor is used.
     */
    private PhotoDetail photo;
    private String type;
    private String url;
    private String tags;
    private String id;
    private String name;
    private String favorite;
    /**
     * A primitive int, so it reads 0 until setSection is called; the constructor never sets it.
     */
    private int section;

    public Photo() {
    }

    public Photo(PhotoDetail photo, String type, String url, String tags, String id, String name) {
        this.photo = photo;
        this.type = type;
        this.url = url;
        this.tags = tags;
        this.id = id;
        this.name = name;
    }

    /**
     * Orders photos by id.
     */
    @Override
    public int compareTo(Photo another) {
        // Plain String comparison of ids, so "10" sorts before "9"; a null id on either side, or a
        // null other photo, throws a NullPointerException.
        return id.compareTo(another.getId());
    }

    public PhotoDetail getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoDetail photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
