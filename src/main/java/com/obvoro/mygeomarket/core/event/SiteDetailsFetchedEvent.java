/*
 * A cacheable event that delivers fetched site details. The no-argument constructor leaves
 * siteDetails null until setSiteDetails is called, so consumers must allow for null.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class SiteDetailsFetchedEvent extends CacheableEvent {
    SiteDetails siteDetails;

    public SiteDetailsFetchedEvent(SiteDetails s){
        this.siteDetails = s;
    }

    public SiteDetailsFetchedEvent(){}

    public SiteDetails getSiteDetails() {
        return siteDetails;
    }

    public void setSiteDetails(SiteDetails siteDetails) {
        this.siteDetails = siteDetails;
    }
}
