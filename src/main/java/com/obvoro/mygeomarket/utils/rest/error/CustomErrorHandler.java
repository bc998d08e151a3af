package com.obvoro.mygeomarket.utils.rest.error;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class CustomErrorHandler implements RestErrorHandler {

    /**
     * Every REST client exception ends here and is thrown on, so the caller's error path runs
     * instead of going on with a null result.
     */
    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        throw e;
    }

}
