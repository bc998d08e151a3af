/*
 * Holds latitude and longitude as doubles, both 0.0 until set, so an unset point cannot be told
 * apart from 0,0.
 */
package com.obvoro.mygeomarket.core.dto.geocode;

/**
 * A geocoded point in degrees.
 */
public class LocationDTO {

    private double lat;
    private double lng;

    public LocationDTO() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
