/*
 * A cacheable event that carries a fetched ResultSiteDTO in a package-private field. The DTO is
 * exposed through getSite and setSite, and is null after the no-argument constructor.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.dto.ResultSiteDTO;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class ResultSiteFetchedEvent extends CacheableEvent{
    ResultSiteDTO site;

    public ResultSiteFetchedEvent() {
    }

    public ResultSiteFetchedEvent(ResultSiteDTO site){
        this.site = site;
    }

    public ResultSiteDTO getSite() {
        return site;
    }

    public void setSite(ResultSiteDTO site) {
        this.site = site;
    }
}
