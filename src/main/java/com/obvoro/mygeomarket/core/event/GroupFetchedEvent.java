/*
 * A cacheable event that delivers one fetched group. The no-argument constructor leaves the group
 * null until setGroup is called.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class GroupFetchedEvent extends CacheableEvent {
    private Group group;
    public GroupFetchedEvent(Group g){
        this.group = g;
    }

    public GroupFetchedEvent(){}

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
