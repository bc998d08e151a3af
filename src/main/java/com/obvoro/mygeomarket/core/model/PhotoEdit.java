/*
 * Serializable holder for the three text fields of a photo that can be changed, filled at once by
 * the constructor or one by one by setters.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * The editable part of a photo (name, tags, description), sent by PhotoEditRequest.
 */
public class PhotoEdit implements Serializable {

    private String name;
    private String tags;
    private String description;

    public PhotoEdit() {
    }

    /**
     * Arguments are positional and all Strings, so call sites must keep the order name, tags,
     * description.
     */
    public PhotoEdit(String name, String tags, String description) {
        this.name = name;
        this.tags = tags;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
