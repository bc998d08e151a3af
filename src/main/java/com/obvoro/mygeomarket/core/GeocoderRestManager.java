/*
 * Forward and reverse geocoding through the geocoding proxy. Each method wraps one proxy call in
 * an AsyncExecutor, hands it to CacheManager with a key made of the method name and its two
 * arguments, and passes the strategy and callback through unchanged; the proxy answer is wrapped
 * in a GeocodeFetchedEvent.
 */
package com.obvoro.mygeomarket.core;

import com.obvoro.mygeomarket.core.event.geocode.GeocodeFetchedEvent;
import com.obvoro.mygeomarket.core.rest.GeocodeRestClientProxy;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheManager.AsyncExecutor;
import com.obvoro.mygeomarket.utils.cache.CacheManager.CacheCallback;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Runs the geocoding calls in the background through CacheManager, like RestManager.
 */
@EBean
public class GeocoderRestManager {

    @Bean
    CacheManager cacheManager;

    @Bean
    GeocodeRestClientProxy geocodeRestClientProxy;

    /**
     * latLng is "lat,lng"; the results are street addresses.
     */
    public void reverseGeocode(CacheStrategy strategy, final String latLng, final String language, CacheCallback<GeocodeFetchedEvent> callback) {
        // Key example: latLng "48.85,2.35" with language "fr" gives "reverseGeocode48.85,2.35fr",
        // so each position and language pair has its own key.
        cacheManager.execute("reverseGeocode" + latLng + language, strategy, GeocodeFetchedEvent.class, new AsyncExecutor<GeocodeFetchedEvent>() {
            @Override
            public GeocodeFetchedEvent execute() throws Exception {
                // The proxy is called only when CacheManager invokes execute; an exception thrown
                // here goes to CacheManager, not to the caller of reverseGeocode.
                return new GeocodeFetchedEvent(geocodeRestClientProxy.getReverseGeocode(latLng, language));
            }
        }, callback);
    }

    public void geocode(CacheStrategy strategy, final String address, final String language, CacheCallback<GeocodeFetchedEvent> callback) {
        // The "geocode" prefix differs from "reverseGeocode" from the first letter, so an address
        // query and a position query cannot share a key.
        cacheManager.execute("geocode" + address + language, strategy, GeocodeFetchedEvent.class, new AsyncExecutor<GeocodeFetchedEvent>() {
            @Override
            public GeocodeFetchedEvent execute() throws Exception {
                return new GeocodeFetchedEvent(geocodeRestClientProxy.getGeocode(address, language));
            }
        }, callback);
    }
}
