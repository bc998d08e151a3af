/*
 * Wraps one SiteDetails object under the property name site for a request body. The field stays
 * null until set when the empty constructor is used.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.SiteDetails;

import java.io.Serializable;

public class SiteDetailRequest implements Serializable {

    private SiteDetails site;

    public SiteDetailRequest(SiteDetails site) {
        this.site = site;
    }

    public SiteDetailRequest() { }

    public SiteDetails getSite() {
        return site;
    }

    public void setSite(SiteDetails site) {
        this.site = site;
    }
}
