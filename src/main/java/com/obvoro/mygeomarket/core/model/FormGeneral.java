/*
 * General group of the site form: site type, creation and availability dates, department, city and
 * country. Dates are accepted as Joda DateTime objects, kept as their toString text, and turned
 * back into display text on read through DateUtils.formatDate. Like the other groups, it is
 * written, read and counted by FormEnum key through FormModelGroup.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.model.enumform.FormEnum;
import com.obvoro.mygeomarket.utils.DateUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

public class FormGeneral implements Serializable, FormModelGroup {

    // The number of fields to fill for this part
    private final static int NB_FIELDS = 6;

    // Type of site
    private Integer site_type;

    // Creation date
    private String creation_date;

    // Availability date
    private String availability_date;

    // Department
    private String department;

    // City
    private String city;

    // Country
    private String country;

    /**
     * The dates are taken here as already-stored strings with no conversion, so they must be text
     * that new DateTime(String) can parse when getValue reads them back.
     */
    public FormGeneral(Integer site_type, String creation_date, String availability_date, String department, String city, String country){
        this.site_type = site_type;
        this.creation_date = creation_date;
        this.availability_date = availability_date;
        this.department = department;
        this.city = city;
        this.country = country;
    }

    public FormGeneral(){
    }

    public Integer getSite_type() {
        return site_type;
    }

    public void setSite_type(Integer site_type) {
        this.site_type = site_type;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getAvailability_date() {
        return availability_date;
    }

    public void setAvailability_date(String availability_date) {
        this.availability_date = availability_date;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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

    @Override
    public void setValue(FormEnum formEnum, Object o) {
        switch (formEnum){
            case SITE_TYPE:
                if (o instanceof Integer) setSite_type((Integer) o);
                break;

            // The DateTime is stored in its Joda toString form, an ISO 8601 timestamp with offset;
            // a value of any other type, such as a String date, is ignored.
            case CREATION_DATE:
                if (o instanceof DateTime) setCreation_date(((DateTime) o).toString());
                break;

            case AVAILABILITY_DATE:
                if (o instanceof DateTime) setAvailability_date(((DateTime) o).toString());
                break;

            case DEPARTMENT:
                if (o instanceof String) setDepartment((String) o);
                break;

            case CITY:
                if (o instanceof String) setCity((String) o);
                break;

            case COUNTRY:
                if (o instanceof String) setCountry((String) o);
                break;
        }
    }

    @Override
    public String getValue(FormEnum formEnum) {
        // Returned strings differ by field: the site type as its number text, the dates
        // reformatted for display, and the three place fields as stored, which may be null.
        switch (formEnum){
            case SITE_TYPE:
                if (this.getSite_type() != null) {
                    return String.valueOf(this.getSite_type());
                }
                break;

            case CREATION_DATE:
                // A null or empty creation date falls through to the empty string; otherwise the
                // stored ISO text is parsed back into a DateTime and formatted by DateUtils.
                if (this.getCreation_date() != null && !this.getCreation_date().isEmpty()) {
                    return DateUtils.formatDate(new DateTime(this.getCreation_date()));
                }
                break;

            case AVAILABILITY_DATE:
                if (this.getAvailability_date() != null && !this.getAvailability_date().isEmpty()) {
                    return DateUtils.formatDate(new DateTime(this.getAvailability_date()));
                }
                break;

            case DEPARTMENT:
                return this.getDepartment();

            case CITY:
                return this.getCity();

            case COUNTRY:
                return this.getCountry();

            default:
                return "";
        }
        return "";
    }

    @Override
    public int getNbCompleted() {
        // The site type counts when non-null, and the five string fields count only when non-null
        // and non-empty. For example, a form with a site type, a city and an empty country gives 2
        // of 6.
        int nbCompleted = 0;
        if (site_type != null) nbCompleted ++;
        if (creation_date != null && !creation_date.isEmpty()) nbCompleted ++;
        if (availability_date != null && !availability_date.isEmpty()) nbCompleted ++;
        if (department != null && !department.isEmpty()) nbCompleted ++;
        if (city != null && !city.isEmpty()) nbCompleted ++;
        if (country != null && !country.isEmpty()) nbCompleted ++;
        return nbCompleted;
    }

    @Override
    public int getNbValue() {
        return NB_FIELDS;
    }
}
