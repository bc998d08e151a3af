package com.obvoro.mygeomarket.utils.rest.error;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class CustomErrorHandler implements RestErrorHandler {

    /**
     * Every REST client exception ends here; nothing is logged or rethrown.
     */
    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
    }

}
