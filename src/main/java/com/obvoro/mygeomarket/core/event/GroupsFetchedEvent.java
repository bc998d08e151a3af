package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

import java.util.List;

/**
 * Carries a list of groups.
 */
public class GroupsFetchedEvent extends CacheableEvent {

    private List<Group> groups;

    /**
     * For the cache, which fills groups when it reads a stored copy back.
     */
    public GroupsFetchedEvent() {
    }

    public GroupsFetchedEvent(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
