package com.obvoro.mygeomarket.utils.cache;

/**
 * Specifies the way you want the data to be treated. You may want to use :
 */
public enum CacheStrategy {

    /**
     * The most useful one. Retreives CacheableEvent from cache if available, and after that will
     * always retreive it from API
     */
    CACHE_THEN_ASYNC,
    /**
     * Same behaviour as the one above, except it will retreive data from API ONLY if there is no cache or the cache is older than CacheManager.CACHE_DURATION_MIN.
     * If the cache is valid and exists, then only the cache data will be retreived.
     */
    ASYNC_IF_NEEDED,
    /**
     * Retreives CacheableEvent from cache. Only if there is nothing in cache, it is retreived with the AsyncExecutor.
     * Don't use it unless you know what you're doing.
     */
    JUST_CACHE,
    /**
     * Never from cache, and does not save the result in cache
     */
    NO_CACHE,
    /**
     * Never from cache. But store the result into the cache
     */
    NO_CACHE_BUT_SAVED;
}
