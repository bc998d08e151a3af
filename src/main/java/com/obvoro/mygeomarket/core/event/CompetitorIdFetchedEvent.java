package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

/**
 * Carries the id of a newly added competitor.
 */
public class CompetitorIdFetchedEvent extends CacheableEvent {

    private String id;

    /**
     * id stays null until setId is called.
     */
    public CompetitorIdFetchedEvent() {
    }

    public CompetitorIdFetchedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
