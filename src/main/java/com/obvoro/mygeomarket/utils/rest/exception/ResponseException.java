/*
 * Wraps a server Response together with the exception that caused it. getStatus and the
 * Context-taking getMessage both read the response's integer message field, and getMessage turns
 * that code into text through CodeErrorUtils.
 */
package com.obvoro.mygeomarket.utils.rest.exception;

import android.content.Context;

import com.obvoro.mygeomarket.utils.rest.code.CodeErrorUtils;
import com.obvoro.mygeomarket.utils.rest.model.Response;

public class ResponseException extends RestException {

    private final Response response;

    public ResponseException(Response response, Throwable cause) {
        super(cause);
        this.response = response;
    }

    /**
     * This is an overload, not an override, of Throwable.getMessage(); it needs a Context to
     * resolve string resources.
     */
    public String getMessage(Context context) {
        return CodeErrorUtils.findMessageWithCode(context, response.getMessage());
    }

    public int getStatus(){
        return response.getMessage();
    }

    public Response getResponse(){
        return response;
    }
}
