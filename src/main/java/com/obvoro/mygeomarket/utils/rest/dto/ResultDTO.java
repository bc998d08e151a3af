package com.obvoro.mygeomarket.utils.rest.dto;

import com.obvoro.mygeomarket.utils.rest.model.Response;

/**
 * Base of the server results: the status under "response" plus the data a subclass holds.
 */
public abstract class ResultDTO<T> {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * @return the data carried by this result
     */
    public abstract T getData();
}
