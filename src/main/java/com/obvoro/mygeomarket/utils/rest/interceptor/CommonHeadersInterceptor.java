/*
 * Request interceptor shared as a singleton. It adds a Connection: Close header to each outgoing
 * request, asking the server to close the connection after responding, then passes the request on.
 */
package com.obvoro.mygeomarket.utils.rest.interceptor;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean(scope = EBean.Scope.Singleton)
public class CommonHeadersInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // add appends rather than replaces, so any existing Connection value stays alongside this
        // one.
        request.getHeaders().add("Connection", "Close");
        return execution.execute(request, body);
    }
}
