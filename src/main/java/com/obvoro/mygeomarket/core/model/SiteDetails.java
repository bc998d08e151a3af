/*
 * Holds the full record of one site in fifteen fields, set either all at once by the positional
 * constructor or by setters after the empty one. Site copies its writable fields from here for
 * updates, sharing the Address object and keeping note, x and y as strings.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full details of a site: its fields, address, useful contacts, photos and owner.
 */
public class SiteDetails implements Serializable {

    private String id;
    private String schema;
    private String name;
    /**
     * A primitive, so it is false when unset, while bookmark is a Boolean and can be null; Site
     * carries bookmark but not this flag.
     */
    private boolean inactive;
    private String date;
    private String description;
    private Boolean bookmark;
    /**
     * The rating is text here but an int in SiteList, so code moving it between the two must parse
     * it.
     */
    private String note;
    /**
     * Longitude and latitude as decimal strings; nothing here parses or checks them, so bad text
     * only fails where they are parsed.
     */
    private String x;
    private String y;
    private Address address;
    /**
     * Contacts and photos hold list references as given; either may be null when the empty
     * constructor is used.
     */
    private ArrayList<Contact> contacts;
    private ArrayList<Photo> photos;
    /**
     * Name and mail of the owner; may be null, since nothing here fills it by default.
     */
    private Owner owner;
    private String favorite;

    public SiteDetails() {
    }

    /**
     * Arguments are positional, in the order SiteDetailsConverter passes them. The note is a String
     * (e.g. "3"), and x (longitude) and y (latitude) are decimal strings.
     */
    public SiteDetails(String id, String schema, String name, boolean inactive, String date, String description,
            Boolean bookmark, String note, String x, String y, Address address, ArrayList<Contact> contacts,
            ArrayList<Photo> photos, Owner owner, String favorite) {
        // Each argument is stored as given, with no null checks or copies, so a null address or
        // owner passes straight through to the getters.
        this.id = id;
        this.schema = schema;
        this.name = name;
        this.inactive = inactive;
        this.date = date;
        this.description = description;
        this.bookmark = bookmark;
        this.note = note;
        this.x = x;
        this.y = y;
        this.address = address;
        this.contacts = contacts;
        this.photos = photos;
        this.owner = owner;
        this.favorite = favorite;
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

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
