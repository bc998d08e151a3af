/*
 * Bundles six integer lists describing a site (tags, site type, retail area type, traffic,
 * equipment condition and state of repair) with a URL, as a serializable value. The full
 * constructor and the setters keep the given list references, so a caller that later changes one
 * of those lists also changes what this object holds. The no-argument constructor leaves every
 * field null.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Manifest implements Serializable {

    private ArrayList<Integer> tags;
    private ArrayList<Integer> site_type;
    private ArrayList<Integer> retail_area_type;
    private ArrayList<Integer> traffic;
    private ArrayList<Integer> equipment_condition;
    private ArrayList<Integer> state_of_repair;
    private String url;

    /**
     * Arguments are stored in parameter order with no null or empty check, so any list or the URL
     * may be null.
     */
    public Manifest(ArrayList<Integer> tags, ArrayList<Integer> site_type, ArrayList<Integer> retail_area_type, ArrayList<Integer> traffic, ArrayList<Integer> equipment_condition, ArrayList<Integer> state_of_repair, String url) {
        this.tags = tags;
        this.site_type = site_type;
        this.retail_area_type = retail_area_type;
        this.traffic = traffic;
        this.equipment_condition = equipment_condition;
        this.state_of_repair = state_of_repair;
        this.url = url;
    }

    public Manifest() {
    }

    /**
     * Each getter returns the stored list itself, not a copy, so edits through it change this
     * manifest.
     */
    public ArrayList<Integer> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Integer> tags) {
        this.tags = tags;
    }

    public ArrayList<Integer> getSite_type() {
        return site_type;
    }

    public void setSite_type(ArrayList<Integer> site_type) {
        this.site_type = site_type;
    }

    public ArrayList<Integer> getRetail_area_type() {
        return retail_area_type;
    }

    public void setRetail_area_type(ArrayList<Integer> retail_area_type) {
        this.retail_area_type = retail_area_type;
    }

    public ArrayList<Integer> getTraffic() {
        return traffic;
    }

    public void setTraffic(ArrayList<Integer> traffic) {
        this.traffic = traffic;
    }

    public ArrayList<Integer> getEquipment_condition() {
        return equipment_condition;
    }

    public void setEquipment_condition(ArrayList<Integer> equipment_condition) {
        this.equipment_condition = equipment_condition;
    }

    public ArrayList<Integer> getState_of_repair() {
        return state_of_repair;
    }

    public void setState_of_repair(ArrayList<Integer> state_of_repair) {
        this.state_of_repair = state_of_repair;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
