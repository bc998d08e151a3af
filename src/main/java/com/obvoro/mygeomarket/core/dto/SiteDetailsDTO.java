/*
 * Holds everything about one site: identity and schema, name, status flags, date, description,
 * note, coordinates, address, contacts, photos, owner and favorite. It is filled only through
 * setters. It nests AddressDTO, ContactDTO, PhotoDTO and OwnerDTO values, and each of these may be
 * null when not set.
 */
package com.obvoro.mygeomarket.core.dto;

import java.util.List;

/**
 * Full details of a site as the server sends them. The note is a String (e.g. "3"), x (longitude)
 * and y (latitude) are decimal strings.
 */
public class SiteDetailsDTO {

    private String id;
    private String schema;
    private String name;
    /**
     * Primitive, so an unset value reads as false.
     */
    private boolean inactive;
    private String date;
    private String description;
    /**
     * A boxed Boolean, unlike inactive. It can be null when never set, and unboxing it into a
     * boolean then throws a NullPointerException.
     */
    private Boolean bookmark;
    /**
     * Parse it before numeric use: Integer.parseInt("3") gives 3, while a null or non-numeric
     * value makes that call throw a NumberFormatException.
     */
    private String note;
    /**
     * Convert it with Double.parseDouble before any arithmetic; for example "2.35" gives 2.35,
     * while a null string throws a NullPointerException. The same holds for y.
     */
    private String x;
    private String y;
    private AddressDTO address;
    /**
     * Null when never set, not empty; check it before iterating, as with photos.
     */
    private List<ContactDTO> contacts;
    private List<PhotoDTO> photos;
    private OwnerDTO owner;
    private String favorite;

    public SiteDetailsDTO() {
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

    public boolean getInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getBookmark() {
        return bookmark;
    }

    public void setBookmark(Boolean bookmark) {
        this.bookmark = bookmark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    public List<PhotoDTO> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoDTO> photos) {
        this.photos = photos;
    }

    public OwnerDTO getOwner() {
        return owner;
    }

    public void setOwner(OwnerDTO owner) {
        this.owner = owner;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
