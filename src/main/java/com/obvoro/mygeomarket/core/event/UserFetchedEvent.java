/*
 * A cacheable event that delivers one fetched User in a private field. The user is set at
 * construction or through setUser, and is null after the no-argument constructor.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class UserFetchedEvent extends CacheableEvent {
    private User user;

    public UserFetchedEvent(User u){
        this.user = u;
    }

    public UserFetchedEvent(){}

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
