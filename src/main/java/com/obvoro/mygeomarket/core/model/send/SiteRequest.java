package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.Site;

import java.io.Serializable;

/**
 * Holds one Site as the payload (same envelope "site" as SiteDetailRequest).
 */
public class SiteRequest implements Serializable {

    private Site site;

    public SiteRequest() {
    }

    public SiteRequest(Site site) {
        this.site = site;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }
}
