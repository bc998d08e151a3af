/*
 * RestException subtype whose constructors forward unchanged to the parent; the two constants,
 * 1000 for generic and 1001 for session expired, are only declared here and are not stored by any
 * constructor.
 */
package com.obvoro.mygeomarket.utils.rest.exception;

public class KnownRestException extends RestException {

    public final static int ERROR_GENERIC = 1000;
    public final static int ERROR_SESSION_EXPIRED = 1001;

    public KnownRestException(){
        super();
    }

    public KnownRestException(String msg){
        super(msg);
    }

    public KnownRestException(String msg, Throwable cause){
        super(msg, cause);
    }

    public KnownRestException(Throwable cause){
        super(cause);
    }
}
