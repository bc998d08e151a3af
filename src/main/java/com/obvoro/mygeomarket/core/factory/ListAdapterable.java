/*
 * Flattens a site or a competitor into the fields a list row shows: id, name, date, owner, city,
 * note, flags, base64 image, new-marker and schema, plus a competitor flag. It implements
 * SiteListItem and Comparable. Comparable lets a list of rows be sorted by creation date, earliest
 * first, with Collections.sort or List.sort.
 */
package com.obvoro.mygeomarket.core.factory;

import com.obvoro.mygeomarket.core.model.SiteListItem;

/**
 * One row of the site or competitor lists, built by FactoryListAdapterable from a SiteList, a
 * Competitor or a SiteDetails.
 */
public class ListAdapterable implements SiteListItem, Comparable<ListAdapterable> {

    private String id;
    private String name;
    private String date;
    private String owner;
    private String city;
    /**
     * Stored as an int; the row does not check its range.
     */
    private int note;
    private boolean inactive;
    private boolean bookmark;
    private String base64;
    private boolean is_new;
    private String schema;
    private boolean competitor;

    /**
     * Arguments are positional; competitor stays false until setCompetitor.
     */
    public ListAdapterable(String id, String name, String date, String owner, String city, int note, boolean inactive,
            boolean bookmark, String base64, boolean is_new, String schema) {
        // Stores each argument as given. None is checked, so a null date is accepted here but
        // makes compareTo throw later.
        this.id = id;
        this.name = name;
        this.date = date;
        this.owner = owner;
        this.city = city;
        this.note = note;
        this.inactive = inactive;
        this.bookmark = bookmark;
        this.base64 = base64;
        this.is_new = is_new;
        this.schema = schema;
    }

    /**
     * Orders by creation date. The dates share one fixed-width format ("yyyy-MM-dd HH:mm:ss.SSS"), so
     * comparing the strings compares the dates.
     */
    @Override
    public int compareTo(ListAdapterable another) {
        // Ascending: a negative result puts this row first. String.compareTo works character by
        // character, so strings of equal length in that format compare as the times they denote.
        // Equal dates return 0, and a stable sort such as Collections.sort keeps those rows in
        // their previous order. A null date on this row or on the other one throws a
        // NullPointerException, so every row needs a date before sorting.
        return date.compareTo(another.getDate());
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public boolean getInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    /**
     * Returns the same field as isBookmark.
     */
    public boolean getBookmark() {
        return bookmark;
    }

    /**
     * Same value as getBookmark; the screens use both names.
     */
    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean isCompetitor() {
        return competitor;
    }

    public void setCompetitor(boolean competitor) {
        this.competitor = competitor;
    }
}
