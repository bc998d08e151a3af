package com.obvoro.mygeomarket.utils.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * An abstract but usefull class, implemented by all classes you want to cache
 */
public abstract class CacheableEvent implements Serializable
{


    /**
     * Whether this object was cached or not
     */
    private boolean wasCached = false;

    /**
     * When this object was cached
     */
    private Date cachedDate;

    /**
     * @return True if this object was recovered from cache. False otherwise. Only used exclusively for cache use.
     */
    public boolean wasCached() {
        return wasCached;
    }

    public void setCached(boolean cached) {
        wasCached = cached;
    }


    public Date getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(Date cachedDate) {
        this.cachedDate = cachedDate;
    }
}
