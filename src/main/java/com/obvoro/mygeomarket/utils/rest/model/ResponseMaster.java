package com.obvoro.mygeomarket.utils.rest.model;

/**
 * Error body of the server: a Response wrapped under "response".
 */
public class ResponseMaster {

    private Response response;

    public ResponseMaster() {
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
