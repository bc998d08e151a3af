/*
 * A cacheable event that carries fetched competitor details, which the getter returns and the
 * setter replaces.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class CompetitorDetailsFetchedEvent extends CacheableEvent {
    CompetitorDetails competitorDetails;
    /**
     * Leaves competitorDetails null until setCompetitorDetails is called, so readers must handle a
     * null payload.
     */
    public CompetitorDetailsFetchedEvent() {
    }

    public CompetitorDetailsFetchedEvent(CompetitorDetails competitorDetails) {
        this.competitorDetails = competitorDetails;
    }

    public CompetitorDetails getCompetitorDetails() {
        return competitorDetails;
    }

    public void setCompetitorDetails(CompetitorDetails competitorDetails) {
        this.competitorDetails = competitorDetails;
    }
}
