package com.obvoro.mygeomarket.core.dto.geocode;

/**
 * Geometry of a geocoding result: its point.
 */
public class GeometryDTO {

    private LocationDTO location;

    public GeometryDTO() {
    }

    public LocationDTO getLocation() {
        return location;
    }

    public void setLocation(LocationDTO location) {
        this.location = location;
    }
}
