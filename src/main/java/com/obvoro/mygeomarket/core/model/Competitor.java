/*
 * Holds one competitor entry of a site's list as a serializable bean. Its fields are either filled
 * by setters or copied from a CompetitorDetails, which trims the full record down to id, name,
 * description, site, date, city, note and coordinates.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * A competitor of a site, as listed under that site. x is the longitude, y the latitude.
 */
public class Competitor implements Serializable {

    private String id;
    private String name;
    private String description;
    private String site;
    private String date;
    private String city;
    /**
     * A primitive, so it reads 0 when never set; the copy constructor takes it unchanged from the
     * details.
     */
    private int note;
    /**
     * Not copied by the CompetitorDetails constructor, so it stays null there until setBase64 is
     * called.
     */
    private String base64;
    private double x;
    private double y;

    public Competitor() {
    }

    /**
     * Copies a competitor's details for display in the list; the city comes from its address.
     */
    public Competitor(CompetitorDetails competitorDetails) {
        // Only these scalar fields carry over; the details' schema, distance, forms, photos and
        // favorite have no field here and are dropped.
        this.id = competitorDetails.getId();
        this.name = competitorDetails.getName();
        this.description = competitorDetails.getDescription();
        this.site = competitorDetails.getSite();
        this.date = competitorDetails.getDate();
        // The details may have no address; the city then stays null rather than raising a
        // NullPointerException on getCity.
        if (competitorDetails.getAddress() != null) {
            this.city = competitorDetails.getAddress().getCity();
        }
        this.note = competitorDetails.getNote();
        this.x = competitorDetails.getX();
        this.y = competitorDetails.getY();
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
