package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.dto.geocode.AddressComponentDTO;
import com.obvoro.mygeomarket.core.dto.geocode.GeocodeDTO;
import com.obvoro.mygeomarket.core.dto.geocode.ResultGeocodeDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Postal address of a site or competitor. The first field, address, holds a one-line address
 * when one is known (the geocoder's formatted address) and "" otherwise.
 */
public class Address implements Serializable {

    private String address;
    private String address1;
    private String address2;
    private String postal_code;
    private String city;
    private String country;

    public Address() {
    }

    public Address(String address, String address1, String address2, String postal_code, String city, String country) {
        this.address = address;
        this.address1 = address1;
        this.address2 = address2;
        this.postal_code = postal_code;
        this.city = city;
        this.country = country;
    }

    /**
     * Reads the address parts of the first geocoding result: street number and route make address1,
     * then postal code, city (locality) and country (its short code, e.g. "FR"). With no result every
     * part stays "".
     */
    public Address(GeocodeDTO geocodeDTO) {
        this("", "", "", "", "", "");
        List<ResultGeocodeDTO> results = geocodeDTO.getResults();
        if (results != null && !results.isEmpty()) {
            ResultGeocodeDTO result = results.get(0);
            this.address = result.getFormatted_address();
            String streetNumber = "";
            String route = "";
            for (AddressComponentDTO component : result.getAddress_components()) {
                List<String> types = component.getTypes();
                if (types.contains("street_number")) {
                    streetNumber = component.getLong_name();
                } else if (types.contains("route")) {
                    route = component.getLong_name();
                } else if (types.contains("postal_code")) {
                    this.postal_code = component.getLong_name();
                } else if (types.contains("locality")) {
                    this.city = component.getLong_name();
                } else if (types.contains("country")) {
                    this.country = component.getShort_name();
                }
            }
            this.address1 = (streetNumber + " " + route).trim();
        }
    }

    /**
     * The address shown on screen, without the country: e.g. "1 rue X, 75001 Paris". Empty parts
     * are left out.
     */
    @Override
    public String toString() {
        return join(join(address1, address2, ", "), join(postal_code, city, " "), ", ");
    }

    /**
     * Joins two parts with the separator, leaving out a null or empty part.
     */
    private static String join(String first, String second, String separator) {
        if (first == null || first.isEmpty()) {
            return second == null ? "" : second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + separator + second;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
