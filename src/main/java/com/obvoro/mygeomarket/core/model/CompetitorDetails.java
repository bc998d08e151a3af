/*
 * Holds the full record of one competitor and bridges three shapes of it: it can be started from a
 * Competitor entered in a first creation step, copied from a CompetitorDetailsDTO exchanged with
 * the server, or filled by setters. Competitor's own copy constructor reads back a subset of these
 * fields, so changing a field's meaning here affects both directions.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.dto.AddressDTO;
import com.obvoro.mygeomarket.core.dto.CompetitorDetailsDTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full details of a competitor: address, rating, distance to its site, form and photos.
 */
public class CompetitorDetails implements Serializable {

    private String id;
    private String site;
    private String schema;
    private String name;
    private String description;
    private Address address;
    private String date;
    private int note;
    /**
     * Distance from the competitor to its site as a whole number; the Competitor constructor
     * leaves it 0 because Competitor has no such value.
     */
    private int distance;
    private ArrayList<FormCompetitor> competitorForm;
    private ArrayList<Photo> photos;
    /**
     * Kept as a String and only copied from the DTO; no constructor here derives it.
     */
    private String favorite;
    /**
     * x is the longitude and y the latitude, held as doubles, while SiteDetails keeps its
     * coordinates as strings.
     */
    private double x;
    private double y;

    public CompetitorDetails() {
    }

    /**
     * Starts the details of a new competitor from what the first creation step filled.
     */
    public CompetitorDetails(Competitor competitor) {
        // Only the list-level fields carry over; address, schema, distance, competitorForm, photos
        // and favorite stay null or 0, and the Competitor's city is not turned into an address, so
        // callers must set those before use.
        this.id = competitor.getId();
        this.name = competitor.getName();
        this.description = competitor.getDescription();
        this.site = competitor.getSite();
        this.date = competitor.getDate();
        this.note = competitor.getNote();
        this.x = competitor.getX();
        this.y = competitor.getY();
    }

    /**
     * Copies a DTO received from (or prepared for) the server; its forms become competitorForm.
     */
    public CompetitorDetails(CompetitorDetailsDTO dto) {
        this.id = dto.getId();
        this.site = dto.getSite();
        this.schema = dto.getSchema();
        this.name = dto.getName();
        this.description = dto.getDescription();
        AddressDTO addressDTO = dto.getAddress();
        if (addressDTO != null) {
            // The DTO address has no one-line form, so the first field is set to "" and only the
            // structured parts are kept; with no DTO address the field stays null.
            this.address = new Address("", addressDTO.getAddress1(), addressDTO.getAddress2(), addressDTO.getPostal_code(),
                    addressDTO.getCity(), addressDTO.getCountry());
        }
        this.date = dto.getDate();
        this.note = dto.getNote();
        this.distance = dto.getDistance();
        // Takes whatever list getForms returns, so a null there leaves competitorForm null.
        this.competitorForm = dto.getForms();
        this.photos = dto.getPhotos();
        this.favorite = dto.getFavorite();
        this.x = dto.getX();
        this.y = dto.getY();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public ArrayList<FormCompetitor> getCompetitorForm() {
        return competitorForm;
    }

    public void setCompetitorForm(ArrayList<FormCompetitor> competitorForm) {
        this.competitorForm = competitorForm;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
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
