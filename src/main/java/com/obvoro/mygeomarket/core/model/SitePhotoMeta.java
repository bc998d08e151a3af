/*
 * Serializable bean holding five unchecked String fields for one site photo's metadata; the no-arg
 * constructor leaves all five null, and each setter overwrites its field with whatever it gets,
 * null included.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Metadata of a site photo: sent after its upload (PhotoMetaRequest) and read back for editing.
 */
public class SitePhotoMeta implements Serializable {

    private String id;
    private String name;
    /**
     * Kept apart from id; the class never links the two, so code that needs them equal has to pass
     * the same value for both.
     */
    private String key;
    /**
     * A single String, not a list; this class neither splits nor joins tags.
     */
    private String tags;
    private String description;

    public SitePhotoMeta() {
    }

    /**
     * UploadUtils passes (photo id, name, photo id, tag, "").
     */
    public SitePhotoMeta(String id, String name, String key, String tags, String description) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.tags = tags;
        this.description = description;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
