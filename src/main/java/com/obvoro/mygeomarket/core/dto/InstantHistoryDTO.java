/*
 * Holds the first name, last name and sending date of one recipient, filled through the
 * no-argument constructor and the setters.
 */
package com.obvoro.mygeomarket.core.dto;

/**
 * One sent instant of a site: who received it and when.
 */
public class InstantHistoryDTO {

    private String firstname;
    private String lastname;
    /**
     * Kept as raw text; nothing here parses or validates it, so any ordering or display must
     * convert it first.
     */
    private String date_instant;

    public InstantHistoryDTO() {
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getDate_instant() {
        return date_instant;
    }

    public void setDate_instant(String date_instant) {
        this.date_instant = date_instant;
    }
}
