/*
 * A cacheable event that reports whether a site name already exists, reading that flag from the
 * wrapped ResultSiteDTO.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.dto.ResultSiteDTO;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class SiteNameExistFetchedEvent extends CacheableEvent{
    ResultSiteDTO site;

    public SiteNameExistFetchedEvent() {
    }

    public SiteNameExistFetchedEvent(ResultSiteDTO site){
        this.site = site;
    }

    /**
     * Returns false when no DTO was given, as after the no-argument constructor. Otherwise it
     * returns the isExisted flag of the DTO's inner site.
     */
    public boolean isExisted(){
        if (site != null) {
            return site.getSite().isExisted();
        }

        return false;
    }


}
