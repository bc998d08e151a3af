package com.obvoro.mygeomarket.utils.rest.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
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
     * @return the data carried by this result. It is the subclass's own field seen under another
     * name, so it is kept out of the JSON (the overrides inherit the ignore): otherwise a list
     * result would be written twice and read back twice into the same list.
     */
    @JsonIgnore
    public abstract T getData();
}
