package com.obvoro.mygeomarket.utils.rest.model;

import java.io.Serializable;

/**
 * Server answer status: the HTTP-like status and a numeric message code (e.g. 900, 902, 980).
 */
public class Response implements Serializable {

    private int status;

    /**
     * Numeric server code, mapped to a text by CodeErrorUtils.
     */
    private int message;

    public Response() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }
}
