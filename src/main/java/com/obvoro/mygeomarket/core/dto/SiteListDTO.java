/*
 * Holds the summary of one site for list display: id, schema, name, owner, status flags,
 * description, note, city, country, favorite, a base64 image, coordinates, date and a new-marker.
 * Unlike SiteDetailsDTO, owner is a plain String, the note is an int and bookmark is a primitive
 * boolean. Unset values therefore read as null, 0 and false instead of failing to parse or unbox.
 */
package com.obvoro.mygeomarket.core.dto;

/**
 * One site of the site list as the server sends it. x is the longitude and y the latitude, as
 * decimal strings.
 */
public class SiteListDTO {

    private String id;
    private String schema;
    private String name;
    private String owner;
    private boolean inactive;
    private String description;
    private boolean bookmark;
    private int note;
    private String city;
    private String country;
    private String favorite;
    /**
     * Image data as base64 text; null when not set.
     */
    private String base64;
    /**
     * Convert it with Double.parseDouble before any arithmetic; for example "-1.55" gives -1.55,
     * and a null value throws a NullPointerException.
     */
    private String x;
    private String y;
    /**
     * Kept as text and not parsed here.
     */
    private String date;
    private boolean is_new;

    public SiteListDTO() {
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

    /**
     * Named getInactive rather than isInactive; getBookmark follows the same pattern, while is_new
     * uses isIs_new.
     */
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

    public boolean getBookmark() {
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
