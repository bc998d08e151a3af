/*
 * KnownRestException subtype whose four constructors forward unchanged to the parent, so an
 * expired session can be caught on its own.
 */
package com.obvoro.mygeomarket.utils.rest.exception;

public class SessionExpiredException extends KnownRestException {

    public SessionExpiredException(){
        super();
    }

    public SessionExpiredException(String msg){
        super(msg);
    }

    public SessionExpiredException(String msg, Throwable cause){
        super(msg, cause);
    }

    public SessionExpiredException(Throwable cause){
        super(cause);
    }
}
