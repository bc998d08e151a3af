/*
 * A cacheable event that carries a WMS request URL template.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class WMSFetchedEvent extends CacheableEvent {
    String url;

    public WMSFetchedEvent(){}

    public WMSFetchedEvent(String u){
        this.url = u;
    }

    public String getUrl() {
        // Rewrites integer bbox placeholders to floating-point ones and stores the result back in
        // the field. For example, "bbox=%d,%d,%d,%d" becomes "bbox=%f,%f,%f,%f". Later calls find
        // nothing to replace and return the same string.
        url = url.replace("bbox=%d,%d,%d,%d", "bbox=%f,%f,%f,%f");
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
