/*
 * Holds lists of integer codes for tags, site_type, retail_area_type, traffic, equipment_condition
 * and state_of_repair, plus a url string. The full constructor and every setter store the
 * reference they are given, and getters return that same reference, so a caller that mutates a
 * returned list changes this object too. The no-argument constructor leaves all seven fields null.
 */
package com.obvoro.mygeomarket.core.dto;

import java.util.ArrayList;

public class ManifestDTO {
    /**
     * Each list field is declared as ArrayList rather than List, so constructor and setter
     * arguments must be ArrayList instances.
     */
    ArrayList<Integer> tags;
    ArrayList<Integer> site_type;
    ArrayList<Integer> retail_area_type;
    ArrayList<Integer> traffic;
    ArrayList<Integer> equipment_condition;
    ArrayList<Integer> state_of_repair;
    String url;

    /**
     * The six list arguments share one type, so passing them in the wrong order compiles without
     * error; the order is tags, site_type, retail_area_type, traffic, equipment_condition,
     * state_of_repair.
     */
    public ManifestDTO(ArrayList<Integer> tags, ArrayList<Integer> site_type, ArrayList<Integer> retail_area_type, ArrayList<Integer> traffic,
                       ArrayList<Integer> equipment_condition, ArrayList<Integer> state_of_repair, String url) {
        this.tags = tags;
        this.site_type = site_type;
        this.retail_area_type = retail_area_type;
        this.traffic = traffic;
        this.equipment_condition = equipment_condition;
        this.state_of_repair = state_of_repair;
        this.url = url;
    }

    public ManifestDTO() {
    }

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
