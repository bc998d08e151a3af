/*
 * A cacheable event that carries a fetched SiteForm, exposed through a getter and setter and left
 * null by the no-argument constructor.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.SiteForm;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class SiteFormFetchedEvent extends CacheableEvent {
    SiteForm siteForm;

    public SiteFormFetchedEvent(SiteForm s){
        this.siteForm = s;
    }

    public SiteFormFetchedEvent(){}

    public SiteForm getSiteForm() {
        return siteForm;
    }

    public void setSiteForm(SiteForm siteForm) {
        this.siteForm = siteForm;
    }
}
