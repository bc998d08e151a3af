/*
 * Holds one part of a geocoded address as a long name, a short name and a list of type labels,
 * filled through setters.
 */
package com.obvoro.mygeomarket.core.dto.geocode;

import java.util.List;

/**
 * One part of a geocoded address (e.g. locality "Paris"), with its types.
 */
public class AddressComponentDTO {

    private String long_name;
    private String short_name;
    /**
     * One part can carry several types; select a part with types.contains, after checking that the
     * list is not null.
     */
    private List<String> types;

    public AddressComponentDTO() {
    }

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
