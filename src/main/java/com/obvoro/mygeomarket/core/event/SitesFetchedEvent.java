/*
 * A cacheable event that carries a list of fetched SiteList entries. The list reference passed in
 * is stored as is, and the no-argument constructor leaves it null rather than empty.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

import java.util.List;

public class SitesFetchedEvent extends CacheableEvent {
    List<SiteList> sites;
    public SitesFetchedEvent(List<SiteList> s){
        this.sites = s;
    }

    public SitesFetchedEvent(){}

    public List<SiteList> getSites() {
        return sites;
    }

    public void setSites(List<SiteList> sites) {
        this.sites = sites;
    }
}
