/*
 * Plain serializable bean for one site document, with only an empty constructor, so a deserializer
 * or the setters fill its id, name and last-modified text; the id is the key used to fetch it.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * A document of a site, downloaded by its id.
 */
public class Document implements Serializable {

    private String id;
    private String name;
    private String last_modified;

    public Document() {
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

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }
}
