/*
 * Builds a GeocoderRestManager for a context, taking its CacheManager and geocoding proxy from
 * their getInstance_ factories.
 */
package com.obvoro.mygeomarket.core;

import android.content.Context;

import com.obvoro.mygeomarket.core.rest.GeocodeRestClientProxy_;
import com.obvoro.mygeomarket.utils.cache.CacheManager_;

public final class GeocoderRestManager_
    extends GeocoderRestManager
{

    private Context context_;

    private GeocoderRestManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; the CacheManager is the shared singleton.
     */
    public static GeocoderRestManager_ getInstance_(Context context) {
        return new GeocoderRestManager_(context);
    }

    private void init_() {
        cacheManager = CacheManager_.getInstance_(context_);
        geocodeRestClientProxy = GeocodeRestClientProxy_.getInstance_(context_);
    }

    /**
     * Replaces the context and fetches both dependencies again for the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
