/*
 * Base for REST clients built on a Spring RestTemplate that a subclass supplies through
 * getRestTemplate. After injection, configureRestClient installs a default HTTPS socket factory,
 * sets 40-second connect and read timeouts on the template's request factory and adds the header
 * and auth interceptors. Subclasses wrap each call in an executor passed to one of the execute
 * methods, which turn 4xx errors and non-200 statuses inside a ResultDTO into RestException
 * subclasses through buildException. getErrorMessage picks a localized message for failures that
 * carry no parsed server response.
 */
package com.obvoro.mygeomarket.utils.rest;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;
import com.obvoro.mygeomarket.utils.rest.exception.KnownRestException;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;
import com.obvoro.mygeomarket.utils.rest.exception.RestException;
import com.obvoro.mygeomarket.utils.rest.exception.SessionExpiredException;
import com.obvoro.mygeomarket.utils.rest.interceptor.CommonHeadersInterceptor;
import com.obvoro.mygeomarket.utils.rest.interceptor.MyAuthInterceptor;
import com.obvoro.mygeomarket.utils.rest.model.Response;
import com.obvoro.mygeomarket.utils.rest.model.ResponseMaster;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Contiens les éléments de configuration communes à tous les appels REST, tel que la déclaration d'interceptors, l'authentification ...
 *
 */
@EBean
public abstract class AbstractRestClientProxy {

    /**
     * The connection timeout in milliseconds.
     */
    public static final int CONECT_TIMEOUT = 40000;
    /**
     * The read timeout in milliseconds.
     */
    public static final int READ_TIMEOUT = 40000;

    @Bean
    protected MyAuthInterceptor myAuthInterceptor;

    /**
     * Added to the interceptor list ahead of myAuthInterceptor, so its headers are applied first.
     */
    @Bean
    protected CommonHeadersInterceptor commonHeadersInterceptor;

    /**
     * Used only to read localized error strings in buildException and getErrorMessage.
     */
    @RootContext
    protected Context context;


    /**
     * Shared by all proxies, both to parse 4xx bodies into ResponseMaster and to log responses as
     * JSON.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /*
    * Installe la socket factory HTTPS avec les trust managers par défaut de la plateforme.
    */
    public static void disableCertificateValidation() {
        // Use the platform's default trust managers and host name verification
        try {
            // Null key-manager and trust-manager arrays make init use the platform defaults; the
            // factory becomes the process-wide default for every HttpsURLConnection, and a failure
            // is only printed, leaving the previous default in place.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Configure le rest template : timeouts et interceptors.
     */
    @AfterInject
    protected void configureRestClient() {

        // Runs for every configured proxy, so the global HTTPS default is set again each time;
        // getRestTemplate must already return the subclass's template here.
        AbstractRestClientProxy.disableCertificateValidation();

        RestTemplate restTemplate = this.getRestTemplate();

        // Add read and connect timeout
        ClientHttpRequestFactory clientHttpRequestFactory = restTemplate.getRequestFactory();

        // Timeouts are set only for these two factory types; any other request factory keeps its
        // own settings.
        if (clientHttpRequestFactory instanceof SimpleClientHttpRequestFactory) {
            Logger.debug("HttpUrlConnection is used");
            SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = (SimpleClientHttpRequestFactory) clientHttpRequestFactory;
            simpleClientHttpRequestFactory.setConnectTimeout(CONECT_TIMEOUT);
            simpleClientHttpRequestFactory.setReadTimeout(READ_TIMEOUT);
        } else if (clientHttpRequestFactory instanceof HttpComponentsClientHttpRequestFactory) {
            Logger.debug("HttpClient is used");
            HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory = (HttpComponentsClientHttpRequestFactory) clientHttpRequestFactory;
            httpComponentsClientHttpRequestFactory.setConnectTimeout(CONECT_TIMEOUT);
            httpComponentsClientHttpRequestFactory.setReadTimeout(READ_TIMEOUT);
        }

        // ajout des interceptors
        List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
        if (interceptors == null) {
            interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        }

        // Spring runs interceptors in list order, so common headers are added before
        // authentication.
        interceptors.add(commonHeadersInterceptor);
        interceptors.add(myAuthInterceptor);
    }

    /**
     * Subclasses return the template that configureRestClient adjusts and that their executors
     * call.
     */
    protected abstract RestTemplate getRestTemplate();

    /**
     * Allows anonymous implementations (lambdas in java 8) to execute REST call
     */
    protected interface RestExecutor<E> {

        /**
         * Must return a DTO with a non-null response, since execute reads its status right away.
         */
        ResultDTO execute();
    }


    /**
     * Allows anonymous implementations (lambdas in java 8) to execute REST call
     */
    public interface SimpleRestExecutor<E> {

        /**
         * May return any type; execute checks a status only when the value is a ResultDTO.
         */
        E execute();
    }


    /**
     * Execute a REST call
     * 
     * @param executor Simple executor allowing anonymous inner class implementation
     * @return the result of the REST call
     * @throws RestException
     */
    protected <E> E execute(SimpleRestExecutor<E> executor) throws RestException {

        E result = null;
        try {
            // Only HttpClientErrorException (4xx) is translated; other exceptions, such as server
            // errors or network failures wrapped by RestTemplate, propagate unchanged.
            result = executor.execute();
        } catch (HttpClientErrorException e) {
            // JSON response
            String response = e.getResponseBodyAsString();
            try {
                // When the error body parses, its response becomes a ResponseException; when it
                // does not, buildException gets null and applies its error-code and message rules
                // to the HTTP error.
                ResponseMaster responseMaster = OBJECT_MAPPER.readValue(response, ResponseMaster.class);
                throw buildException(responseMaster.getResponse(), 0, e);
            } catch (IOException mappingException) {
                // ignore mapping exception
                throw buildException(null, 0, e);
            }
        }
        // A ResultDTO whose status is not 200 is a business error even though HTTP succeeded; e.g.
        // status 401 in the body throws a ResponseException carrying that response.
        if (result instanceof ResultDTO) {
            if (((ResultDTO) result).getResponse().getStatus() != HttpStatus.OK.value()) {
                throw buildException(((ResultDTO) result).getResponse(), 0, null);
            }
        }
        return result;
    }

    /**
     * Execute a REST call
     * 
     * @param executor
     * @return the result of the REST call
     * @throws RestException
     */
    protected ResultDTO execute(RestExecutor executor) throws RestException {
        ResultDTO result = null;
        try {
            // Same 4xx handling as the generic execute.
            result = executor.execute();
        } catch (HttpClientErrorException e) {
            // JSON response
            String response = e.getResponseBodyAsString();
            try {
                ResponseMaster responseMaster = OBJECT_MAPPER.readValue(response, ResponseMaster.class);
                throw buildException(responseMaster.getResponse(), 0, e);
            } catch (IOException mappingException) {
                // ignore mapping exception
                throw buildException(null, 0, e);
            }
        }

        // Unlike the generic form the status is always checked, so the executor must not return
        // null.
        if (result.getResponse().getStatus() != HttpStatus.OK.value()) {
            throw buildException(result.getResponse(), 0, null);
        }

        return result;
    }

    /**
     * Build a RestException from a @{link Response}, a @{link Throwable} or from an error code.
     * 
     * @param response
     * @param errorCode A known error code
     * @param previous
     * @return
     */
    protected RestException buildException(Response response, int errorCode, Throwable previous) {

        // A non-null response wins over errorCode and previous; a failure to log it is only
        // printed and the exception is still returned.
        if (response != null) {

            try {
                Logger.info(OBJECT_MAPPER.writeValueAsString(response));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            // business exception
            return new ResponseException(response, previous);
        }
        // Both execute methods pass 0, so these branches apply only if 0 equals one of the known
        // codes; otherwise a null response ends at the plain RestException below.
        if (errorCode == KnownRestException.ERROR_SESSION_EXPIRED) {
            // Technical exception : session expired
            return new SessionExpiredException(context.getString(R.string.rest_errorSessionExpired), previous);
        }
        if (errorCode == KnownRestException.ERROR_GENERIC) {
            // Technical exception : generic
            return new KnownRestException(context.getString(R.string.rest_errorGeneric), previous);
        }

        // Technical exception
        return new RestException(getErrorMessage(previous), previous);
    }

    /**
     * Maps the cause to a localized message: 404 gives rest_errorNotFound and other client errors
     * rest_errorGeneric; a ResourceAccessException caused by SocketTimeoutException (e.g. no data
     * within the 40000 ms read timeout) gives rest_errorTimeout, one caused by
     * UnknownHostException gives rest_errorUnreachable; anything else, including null, gives
     * rest_errorGeneric.
     */
    protected String getErrorMessage(Throwable t) {

        String msg;
        if (t instanceof HttpClientErrorException) {
            HttpStatus httpStatus = ((HttpClientErrorException) t).getStatusCode();
            switch (httpStatus) {
            case NOT_FOUND:
                msg = context.getString(R.string.rest_errorNotFound);
                break;

            default:
                msg = context.getString(R.string.rest_errorGeneric);
            }
        } else if (t instanceof ResourceAccessException) {

            // Only the direct cause is inspected, so a timeout nested one level deeper falls back
            // to the generic message.
            Throwable rootCause = t.getCause();
            if (rootCause != null) {
                if (rootCause instanceof SocketTimeoutException) {
                    msg = context.getString(R.string.rest_errorTimeout);
                } else if (rootCause instanceof UnknownHostException) {
                    msg = context.getString(R.string.rest_errorUnreachable);
                } else {
                    msg = context.getString(R.string.rest_errorGeneric);
                }

            } else {
                msg = context.getString(R.string.rest_errorGeneric);
            }
        } else {
            msg = context.getString(R.string.rest_errorGeneric);
        }

        return msg;

    }
}
