/*
 * Wraps one photo entry: a nested PhotoDetailDTO for the thumbnail, and plain strings for type,
 * url, tags, id and name, all set through setters.
 */
package com.obvoro.mygeomarket.core.dto;

/**
 * A site photo as the server sends it: thumbnail, type, url, tags, id and name.
 */
public class PhotoDTO {

    /**
     * Null until set, so code reading width, height or base64 must check it before going through
     * getPhoto.
     */
    private PhotoDetailDTO photo;
    private String type;
    private String url;
    /**
     * A single String, not a list; this class does not split it into separate tags.
     */
    private String tags;
    private String id;
    private String name;

    public PhotoDTO() {
    }

    public PhotoDetailDTO getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoDetailDTO photo) {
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
}
