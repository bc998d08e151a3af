/*
 * Creates RestClientProxy instances bound to an Android Context: both construction and rebind fill
 * the inherited interceptor, context and restClient fields from that Context, then call
 * configureRestClient.
 */
package com.obvoro.mygeomarket.core.rest;

import android.content.Context;

import com.obvoro.mygeomarket.utils.rest.interceptor.CommonHeadersInterceptor_;
import com.obvoro.mygeomarket.utils.rest.interceptor.MyAuthInterceptor_;

public final class RestClientProxy_
    extends RestClientProxy
{

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        myAuthInterceptor = MyAuthInterceptor_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context_);
        // Runs last, so it sees the interceptors and client just assigned.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
