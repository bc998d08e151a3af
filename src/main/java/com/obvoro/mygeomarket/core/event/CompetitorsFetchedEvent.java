package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

import java.util.List;

/**
 * Carries the competitors of a site.
 */
public class CompetitorsFetchedEvent extends CacheableEvent {

    private List<Competitor> competitors;

    /**
     * competitors stays null until setCompetitors is called.
     */
    public CompetitorsFetchedEvent() {
    }

    public CompetitorsFetchedEvent(List<Competitor> competitors) {
        this.competitors = competitors;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<Competitor> competitors) {
        this.competitors = competitors;
    }
}
