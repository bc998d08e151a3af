/*
 * Carries the writable fields of a site, either copied from a SiteDetails or set one by one for a
 * new site. Id, schema, date, contacts, photos, owner and favorite have no field here, so they are
 * never part of what this object carries.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * A site as sent to the server when it is created or updated (wrapped by SiteRequest).
 */
public class Site implements Serializable {

    private String name;
    private String description;
    private Address address;
    /**
     * Coordinates stay decimal strings, as in SiteDetails.
     */
    private String x;
    private String y;
    private String note;
    /**
     * A Boolean, not a boolean, so it can be null when never set.
     */
    private Boolean bookmark;

    public Site() {
    }

    /**
     * Copies the editable fields of an existing site, so posting it back updates that site.
     */
    public Site(SiteDetails siteDetails) {
        this.name = siteDetails.getName();
        this.description = siteDetails.getDescription();
        // The same Address object as the SiteDetails holds is stored, not a copy, so later changes
        // to one show in the other.
        this.address = siteDetails.getAddress();
        this.x = siteDetails.getX();
        this.y = siteDetails.getY();
        this.note = siteDetails.getNote();
        this.bookmark = siteDetails.getBookmark();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getBookmark() {
        return bookmark;
    }

    public void setBookmark(Boolean bookmark) {
        this.bookmark = bookmark;
    }
}
