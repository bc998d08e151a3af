package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.utils.cache.CacheableEvent;
import com.obvoro.mygeomarket.utils.rest.model.Response;

/**
 * Carries the status Response of a call that returns no data.
 */
public class ResponseFetchedEvent extends CacheableEvent {

    private Response response;

    /**
     * For the cache, which fills response when it reads a stored copy back.
     */
    public ResponseFetchedEvent() {
    }

    public ResponseFetchedEvent(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
