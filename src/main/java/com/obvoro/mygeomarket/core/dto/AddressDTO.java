/*
 * Holds the five strings of an address (two lines, postal code, city, country). It can be filled
 * field by field through the setters, or in one step from an Address model through the copying
 * constructor.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.Address;

/**
 * Postal address as exchanged with the server.
 */
public class AddressDTO {

    private String address1;
    private String address2;
    private String postal_code;
    private String city;
    private String country;

    public AddressDTO() {
    }

    /**
     * Reads each of the five values through the Address getters. The argument must not be null,
     * because the first getter call would then throw a NullPointerException; CompetitorDetailsDTO
     * checks for null before calling this.
     */
    public AddressDTO(Address address) {
        this.address1 = address.getAddress1();
        this.address2 = address.getAddress2();
        this.postal_code = address.getPostal_code();
        this.city = address.getCity();
        this.country = address.getCountry();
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
