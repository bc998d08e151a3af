/*
 * Builds a ready GeocodeRestClientProxy for a Context. It fills the inherited interceptors, the
 * context and a new GeocodeRest_ client, then runs the configuration step.
 */
package com.obvoro.mygeomarket.core.rest;

import android.content.Context;

import com.obvoro.mygeomarket.utils.rest.interceptor.CommonHeadersInterceptor_;
import com.obvoro.mygeomarket.utils.rest.interceptor.MyAuthInterceptor_;

public final class GeocodeRestClientProxy_
    extends GeocodeRestClientProxy
{

    private Context context_;

    private GeocodeRestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static GeocodeRestClientProxy_ getInstance_(Context context) {
        // Each call makes a new proxy; nothing is cached between calls.
        return new GeocodeRestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        myAuthInterceptor = MyAuthInterceptor_.getInstance_(context_);
        // context and restClient must both be set before configureRestClient, which reads the
        // settings through context and sets the root on restClient.
        context = context_;
        restClient = new GeocodeRest_(context_);
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        // Rebuilds the interceptors and the client, so any root set earlier on the old client is
        // replaced by the value from the settings.
        init_();
    }

}
