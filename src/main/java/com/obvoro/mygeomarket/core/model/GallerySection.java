package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The elements which compound the gallery are organized in sections
 */

public class GallerySection implements Serializable {

    /**
     * The section name displayed in the header.
     */
    private String sectionName;

    /**
     * The photos which compound the section
     */
    private List<Photo> photos;

    /**
     * The section id
     */
    private int sectionId;

    /**
     * No photo : the section is only composed by an item displaying "No photo found".
     */
    private boolean noPhoto = false;

    /**
     * Informs that photos are loading
     */
    private boolean isLoading = false;

    private String competitorId;

    private String siteId;

    /**
     * Part of the id for the section displaying the favorite site photos
     */
    private String favorite;

    /**
     * Shared counter for all sections. Each call to the three-argument constructor takes the next
     * value from it.
     */
    private static int nbSection;

    /**
     * When a section needs to be uniquely identifiable, we use this nbSection incremented.
     */
    public static synchronized void init() {
        // Resets numbering so the next standard section gets id 0.
        nbSection = 0;
    }

    private static synchronized int getCount() {
        // Post-increment returns the value before adding one: after init(), sections get ids 0, 1,
        // 2 in creation order.
        return nbSection++;
    }

    public GallerySection() {
    }

    /**
     * Standard constructor, the section is initialized with its photos.
     *
     * @param photos      : The photos which compound the section
     * @param sectionName : The section name displayed in the header.
     * @param favorite    : Part of the id for the section displaying the favorite site photos
     */
    public GallerySection(List<Photo> photos, String sectionName, String favorite) {
        this.photos = photos;
        this.sectionName = sectionName;
        this.favorite = favorite;
        // The counter advances on every call, even when the section ends up holding only the
        // placeholder.
        int sectionId = getCount();
        this.sectionId = sectionId;
        this.isLoading = false;
        // A null or empty list is replaced by a new list holding one NoPhoto item, so the list
        // shown is never empty. The caller's list is left as it was.
        if (this.photos == null || this.photos.size() == 0) {
            this.photos = new ArrayList<>();
            this.photos.add(new NoPhoto());
            this.noPhoto = true;
        }

        // This walks the argument, not this.photos, so the NoPhoto placeholder never gets the
        // section id or favorite.
        if (photos != null) {
            for (Photo p : photos) {
                p.setSection(sectionId);
                p.setFavorite(favorite);
            }
        }

    }

    /**
     * Used to initialize a section whose photos are being loaded.
     */
    public GallerySection(String competitorId, String sectionName) {
        // photos stays null here, so addPhoto and removePhoto need setPhotos to be called first.
        this.competitorId = competitorId;
        this.sectionName = sectionName;
        isLoading = true;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getCompetitorId() {
        return competitorId;
    }

    public void setCompetitorId(String competitorId) {
        this.competitorId = competitorId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void addPhoto(Photo photo) {
        // The placeholder is dropped before the first real photo goes in.
        if (isNoPhoto()) {
            photos.clear();
        }
        noPhoto = false;
        photos.add(photo);
    }

    public void removePhoto(Photo photo) {
        photos.remove(photo);
        // Removing the last real photo puts the placeholder back, keeping the list non-empty.
        if (photos.size() == 0) {
            noPhoto = true;
            photos.add(new NoPhoto());
        }
    }

    public boolean isNoPhoto() {
        return noPhoto;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public String getFavorite() {
        return favorite;
    }
}
