/*
 * Bundles firstname, lastname, login and organisation with date_stop, remaining_day, used_size,
 * disk_size, nb_sites_max, nb_sites and subscription, each with a getter and setter. Values are
 * stored exactly as given; nothing checks ranges or relates nb_sites to nb_sites_max or used_size
 * to disk_size.
 */
package com.obvoro.mygeomarket.core.dto;

public class ProfilDTO {
    private String firstname;
    private String lastname;
    private String login;
    private String organisation;

    /**
     * date_stop is kept as a raw string; nothing here parses it, so its format is whatever the
     * supplier provides.
     */
    private String date_stop;
    private int remaining_day;
    /**
     * used_size and disk_size are long, so values above the int limit of 2147483647 still fit.
     */
    private long used_size;
    private long disk_size;
    private int nb_sites_max;
    private int nb_sites;
    private boolean subscription;

    /**
     * Two longs and three ints come in a fixed order (remaining_day, used_size, disk_size,
     * nb_sites_max, nb_sites); swapping nb_sites_max and nb_sites compiles silently.
     */
    public ProfilDTO(String firstname, String lastname, String login, String organisation, String date_stop, int remaining_day, long used_size, long disk_size, int nb_sites_max, int nb_sites, boolean subscription) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.login = login;
        this.organisation = organisation;
        this.date_stop = date_stop;
        this.remaining_day = remaining_day;
        this.used_size = used_size;
        this.disk_size = disk_size;
        this.nb_sites_max = nb_sites_max;
        this.nb_sites = nb_sites;
        this.subscription = subscription;
    }

    /**
     * With this constructor the strings stay null, the ints and longs stay 0 and subscription
     * stays false until setters run.
     */
    public ProfilDTO() {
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

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    public String getDate_stop() {
        return date_stop;
    }

    public void setDate_stop(String date_stop) {
        this.date_stop = date_stop;
    }

    public int getRemaining_day() {
        return remaining_day;
    }

    public void setRemaining_day(int remaining_day) {
        this.remaining_day = remaining_day;
    }

    public long getUsed_size() {
        return used_size;
    }

    public void setUsed_size(long used_size) {
        this.used_size = used_size;
    }

    public long getDisk_size() {
        return disk_size;
    }

    public void setDisk_size(long disk_size) {
        this.disk_size = disk_size;
    }

    public int getNb_sites_max() {
        return nb_sites_max;
    }

    public void setNb_sites_max(int nb_sites_max) {
        this.nb_sites_max = nb_sites_max;
    }

    public int getNb_sites() {
        return nb_sites;
    }

    public void setNb_sites(int nb_sites) {
        this.nb_sites = nb_sites;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }
}
