/*
 * Holds one geocoding match: its address components, the one-line formatted address and a
 * GeometryDTO.
 */
package com.obvoro.mygeomarket.core.dto.geocode;

import java.util.List;

/**
 * One result of the geocoding service: its address parts, one-line address and geometry.
 */
public class ResultGeocodeDTO {

    private List<AddressComponentDTO> address_components;
    private String formatted_address;
    /**
     * The point is reached as geometry.getLocation().getLat() and getLng(). Geometry and location
     * can each be null when unset, so check both before reading.
     */
    private GeometryDTO geometry;

    public ResultGeocodeDTO() {
    }

    public List<AddressComponentDTO> getAddress_components() {
        return address_components;
    }

    public void setAddress_components(List<AddressComponentDTO> address_components) {
        this.address_components = address_components;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public GeometryDTO getGeometry() {
        return geometry;
    }

    public void setGeometry(GeometryDTO geometry) {
        this.geometry = geometry;
    }
}
