/*
 * Subclass of RestManager that fills its inherited collaborator fields from an Android Context.
 * The constructor and rebind both store the context and then run init_, which fetches the cache
 * manager, REST client proxy and three converters through their getInstance_ factories.
 */
package com.obvoro.mygeomarket.core;

import android.content.Context;

import com.obvoro.mygeomarket.core.converter.SiteDetailsConverter_;
import com.obvoro.mygeomarket.core.converter.SiteListConverter_;
import com.obvoro.mygeomarket.core.converter.UserConverter_;
import com.obvoro.mygeomarket.core.rest.RestClientProxy_;
import com.obvoro.mygeomarket.utils.cache.CacheManager_;

public final class RestManager_
    extends RestManager
{

    private Context context_;

    private RestManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call, each with its own RestClientProxy; the CacheManager is
     * the shared singleton.
     */
    public static RestManager_ getInstance_(Context context) {
        return new RestManager_(context);
    }

    private void init_() {
        cacheManager = CacheManager_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        userConverter = UserConverter_.getInstance_(context_);
        siteListConverter = SiteListConverter_.getInstance_(context_);
        siteDetailsConverter = SiteDetailsConverter_.getInstance_(context_);
        // Copies the stored context into the inherited field, so base-class code uses the same
        // context the factories were given.
        context = context_;
    }

    /**
     * Swaps in a new context and re-runs init_, so every collaborator is fetched again for it
     * rather than kept from the old context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
