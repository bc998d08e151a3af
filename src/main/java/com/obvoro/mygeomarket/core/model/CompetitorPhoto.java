/*
 * Serializable holder for a single competitor id, set through the constructor or the setter and
 * null after the no-argument constructor.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

public class CompetitorPhoto implements Serializable{

    private String competitor_id;

    public CompetitorPhoto(){
    }

    public CompetitorPhoto(String competitor_id) {
        this.competitor_id = competitor_id;
    }

    public String getCompetitor_id() {
        return competitor_id;
    }

    public void setCompetitor_id(String competitor_id) {
        this.competitor_id = competitor_id;
    }
}
