/*
 * Carries every detail of one competitor in the shape exchanged with the server: identity, site
 * and schema, text, address, date, note, distance, forms, photos, favorite and coordinates. It is
 * built either empty and filled through setters, or from a CompetitorDetails model by the copying
 * constructor. That constructor turns the address into an AddressDTO and passes the other values
 * across one by one.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.FormCompetitor;
import com.obvoro.mygeomarket.core.model.Photo;

import java.util.ArrayList;

/**
 * Full details of a competitor as exchanged with the server (read by getCompetitorsDetail, sent by
 * addCompetitors and updateCompetitors). x is the longitude, y the latitude; distance is in metres.
 */
public class CompetitorDetailsDTO {

    private String id;
    private String site;
    private String schema;
    private String name;
    private String description;
    /**
     * Null when the source details had no address; otherwise a new AddressDTO made from that
     * address.
     */
    private AddressDTO address;
    private String date;
    /**
     * A primitive int, so it reads 0 when never set rather than null; distance below behaves the
     * same way.
     */
    private int note;
    private int distance;
    private ArrayList<FormCompetitor> forms;
    private ArrayList<Photo> photos;
    private String favorite;
    /**
     * Doubles default to 0.0, so an unset position reads as the point 0,0 and cannot be told apart
     * from a real one.
     */
    private double x;
    private double y;

    public CompetitorDetailsDTO() {
    }

    /**
     * Copies the details to send them; the competitor form becomes forms.
     */
    public CompetitorDetailsDTO(CompetitorDetails competitorDetails) {
        this.id = competitorDetails.getId();
        this.site = competitorDetails.getSite();
        this.schema = competitorDetails.getSchema();
        this.name = competitorDetails.getName();
        this.description = competitorDetails.getDescription();
        // Guards the AddressDTO constructor, which would throw on a null Address; without an
        // address the field keeps its null default.
        if (competitorDetails.getAddress() != null) {
            this.address = new AddressDTO(competitorDetails.getAddress());
        }
        this.date = competitorDetails.getDate();
        this.note = competitorDetails.getNote();
        this.distance = competitorDetails.getDistance();
        // The model's getCompetitorForm list is stored under the name forms. The reference is
        // assigned without a copy being made in this constructor, and photos on the next line is
        // handled the same way.
        this.forms = competitorDetails.getCompetitorForm();
        this.photos = competitorDetails.getPhotos();
        this.favorite = competitorDetails.getFavorite();
        this.x = competitorDetails.getX();
        this.y = competitorDetails.getY();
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

    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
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

    public ArrayList<FormCompetitor> getForms() {
        return forms;
    }

    public void setForms(ArrayList<FormCompetitor> forms) {
        this.forms = forms;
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
