/*
 * Represents one row of the site list and also one point for the map's marker clustering, built by
 * a sixteen-argument positional constructor or by setters. getPosition turns the string
 * coordinates into a LatLng on each call, and compareTo lets a list of sites be sorted by their
 * date strings.
 */
package com.obvoro.mygeomarket.core.model;

import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.utils.maps.clustering.ClusterItem;

import java.io.Serializable;

/**
 * One site of the site list; also a map marker item (x is the longitude, y the latitude).
 */
public class SiteList implements SiteListItem, ClusterItem, Serializable, Comparable<SiteList> {

    private String id;
    private String schema;
    private String name;
    private String owner;
    /**
     * inactive and bookmark are primitives, so they read false when unset; bookmark is read with
     * isBookmark while inactive uses getInactive.
     */
    private boolean inactive;
    private String description;
    private boolean bookmark;
    /**
     * The rating as an int, unlike the String note in SiteDetails.
     */
    private int note;
    private String city;
    private String country;
    private String favorite;
    private String base64;
    /**
     * Kept as strings and only parsed in getPosition, so a bad value surfaces when getPosition is
     * called, not when the item is built.
     */
    private String x;
    private String y;
    private String date;
    /**
     * Read and set through isIs_new and setIs_new, names that follow the field name as it stands.
     */
    private boolean is_new;

    public SiteList() {
    }

    /**
     * Arguments are positional, in the order SiteListConverter passes them.
     */
    public SiteList(String id, String schema, String name, String owner, boolean inactive, String description,
            boolean bookmark, int note, String city, String country, String favorite, String base64, String x, String y,
            String date, boolean is_new) {
        // Every argument is stored as given and none is parsed or checked, so bad coordinates only
        // fail in getPosition and a null date only in compareTo.
        this.id = id;
        this.schema = schema;
        this.name = name;
        this.owner = owner;
        this.inactive = inactive;
        this.description = description;
        this.bookmark = bookmark;
        this.note = note;
        this.city = city;
        this.country = country;
        this.favorite = favorite;
        this.base64 = base64;
        this.x = x;
        this.y = y;
        this.date = date;
        this.is_new = is_new;
    }

    /**
     * The marker position, from the decimal strings y (latitude) and x (longitude).
     */
    @Override
    public LatLng getPosition() {
        // Parses on every call; y is passed first because LatLng takes latitude then longitude,
        // e.g. x "2.35" and y "48.85" give LatLng(48.85, 2.35). A null coordinate throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        return new LatLng(Double.parseDouble(y), Double.parseDouble(x));
    }

    /**
     * Orders by creation date. The dates share one fixed-width format ("yyyy-MM-dd HH:mm:ss.SSS"), so
     * comparing the strings compares the dates.
     */
    @Override
    public int compareTo(SiteList another) {
        // A null date on either side throws NullPointerException, and dates in any other format
        // would order by text, not by time.
        return date.compareTo(another.getDate());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean getInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
}
