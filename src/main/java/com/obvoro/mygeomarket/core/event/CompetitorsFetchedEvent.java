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
     * For the cache, which fills competitors when it reads a stored copy back.
     */
    public CompetitorsFetchedEvent() {
    }

    public CompetitorsFetchedEvent(List<Competitor> competitors) {
        this.competitors = competitors;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }
}
