package com.obvoro.mygeomarket.utils.rest.exception;

/**
 * Checked exception raised by the REST proxies; its message is shown to the user.
 */
public class RestException extends Exception {

    public RestException() {
        super();
    }

    public RestException(String msg) {
        super(msg);
    }

    public RestException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RestException(Throwable cause) {
        super(cause);
    }
}
