package com.obvoro.mygeomarket.core.dto;

/**
 * Answer about one site: the id of a created site, or whether a site name already exists.
 */
public class SiteDTO {

    private String id;
    private boolean existed;

    public SiteDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isExisted() {
        return existed;
    }

    public void setExisted(boolean existed) {
        this.existed = existed;
    }
}
