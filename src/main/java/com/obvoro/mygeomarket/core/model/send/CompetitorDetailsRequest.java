/*
 * Wraps one CompetitorDetailsDTO under the name competitor for a request body. Its empty
 * constructor and setter let it be filled after construction.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.dto.CompetitorDetailsDTO;

import java.io.Serializable;

public class CompetitorDetailsRequest implements Serializable {
    /**
     * Package-private rather than private, so classes in this package can read or set it directly.
     */
    CompetitorDetailsDTO competitor;

    public CompetitorDetailsRequest() {
    }

    public CompetitorDetailsRequest(CompetitorDetailsDTO competitor) {
        this.competitor = competitor;
    }

    public CompetitorDetailsDTO getCompetitor() {
        return competitor;
    }

    public void setCompetitor(CompetitorDetailsDTO competitor) {
        this.competitor = competitor;
    }
}
