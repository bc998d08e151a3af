/*
 * Environment group of the site form: competition level, customer traffic, car park presence and
 * public transport. Values are written and read by FormEnum key, so a generic form screen can
 * handle every field through FormModelGroup. Reads are converted to strings, and the counts feed
 * the form's overall progress through Form.getNbCompleted and Form.getNbValue.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.model.enumform.FormEnum;

import java.io.Serializable;

public class FormEnvironment implements Serializable, FormModelGroup {

    // The number of fields to fill for this part
    private final static int NB_FIELDS = 4;

    // The competition level
    private Integer competition_level;

    // The traffic of customers
    private Integer traffic;

    // Is there a car park?
    private Boolean car_park;

    // What type of public transport can be found near the site
    private String public_transport;

    /**
     * The last argument fills public_transport; the argument order must match the field order
     * above.
     */
    public FormEnvironment(Integer competition_level, Integer traffic, Boolean car_park, String transportType){
        this.competition_level = competition_level;
        this.traffic = traffic;
        this.car_park = car_park;
        this.public_transport = transportType;
    }

    public FormEnvironment(){
    }

    public Integer getCompetition_level() {
        return competition_level;
    }

    public void setCompetition_level(Integer competition_level) {
        this.competition_level = competition_level;
    }

    public Integer getTraffic() {
        return traffic;
    }

    public void setTraffic(Integer traffic) {
        this.traffic = traffic;
    }

    public Boolean getCar_park() {
        return car_park;
    }

    public void setCar_park(Boolean car_park) {
        this.car_park = car_park;
    }

    public String getPublic_transport() {
        return public_transport;
    }

    public void setPublic_transport(String public_transport) {
        this.public_transport = public_transport;
    }

    @Override
    public void setValue(FormEnum formEnum, Object o) {
        // Each key accepts only its own Java type: an Integer for the two levels, a Boolean for
        // the car park and a String for transport. A mismatched or null value leaves the field
        // unchanged, and a null formEnum throws at the switch.
        switch (formEnum){
            case COMPETITION_LEVEL:
                if (o instanceof Integer) setCompetition_level((Integer) o);
                break;

            case TRAFFIC:
                if (o instanceof Integer) setTraffic((Integer) o);
                break;

            case CAR_PARK:
                if (o instanceof Boolean) setCar_park((Boolean) o);
                break;

            case PUBLIC_TRANSPORT:
                if (o instanceof String) setPublic_transport((String) o);
                break;
        }
    }

    @Override
    public String getValue(FormEnum formEnum) {
        // Set fields are rendered with String.valueOf, so a competition level of 3 reads as "3"
        // and a car park of true reads as "true". Unset fields break out of the switch and return
        // the empty string below.
        switch (formEnum){
            case COMPETITION_LEVEL:
                if (this.getCompetition_level() != null) {
                    return String.valueOf(this.getCompetition_level());
                }
                break;

            case TRAFFIC:
                if (this.getTraffic() != null) {
                    return String.valueOf(this.getTraffic());
                }
                break;

            case CAR_PARK:
                if (this.getCar_park() != null) {
                    return String.valueOf(this.getCar_park());
                }
                break;

            case PUBLIC_TRANSPORT:
                if (this.getPublic_transport() != null) {
                    return String.valueOf(this.getPublic_transport());
                }
                break;

            default:
                return "";
        }
        return "";
    }

    @Override
    public int getNbCompleted() {
        // Counts non-null fields only, so unlike the string checks in the other groups, an empty
        // public transport string still counts. With only traffic and car_park set, this returns 2
        // of 4.
        int nbCompleted = 0;
        if (competition_level != null) nbCompleted ++;
        if (traffic != null) nbCompleted ++;
        if (car_park != null) nbCompleted ++;
        if (public_transport != null) nbCompleted ++;
        return nbCompleted;
    }

    @Override
    public int getNbValue() {
        return NB_FIELDS;
    }
}
