package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.utils.cache.CacheableEvent;
import com.obvoro.mygeomarket.utils.rest.model.Response;

/**
 * Carries the status Response of a call that returns no data.
 */
public class ResponseFetchedEvent extends CacheableEvent {

    private Response response;

    /**
     * response stays null until setResponse is called.
     */
    public ResponseFetchedEvent() {
    }

    public ResponseFetchedEvent(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
