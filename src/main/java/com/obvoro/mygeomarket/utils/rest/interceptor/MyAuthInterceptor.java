/*
 * Singleton interceptor that puts an HTTP Basic Authorization header on each request, using the
 * credentials held in the injected MyAuthStore. The credentials are read on every call, not
 * cached, so a change in the store applies from the next request.
 */
package com.obvoro.mygeomarket.utils.rest.interceptor;

import com.obvoro.mygeomarket.core.rest.model.MyAuthStore;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean(scope = EBean.Scope.Singleton)
public class MyAuthInterceptor implements ClientHttpRequestInterceptor {

    @Bean
    MyAuthStore authStore;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpBasicAuthentication basic = new HttpBasicAuthentication(authStore.getUsername(), authStore.getPassword());
        // setAuthorization replaces any Authorization header already on the request.
        request.getHeaders().setAuthorization(basic);

        return execution.execute(request, body);
    }
}
