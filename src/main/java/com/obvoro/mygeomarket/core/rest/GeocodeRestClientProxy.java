/*
 * Gives the app geocoding calls that run through the execute helper of AbstractRestClientProxy and
 * declare RestException. Each public method wraps one GeocodeRest call in a SimpleRestExecutor,
 * passing the same fixed key string along with the caller's language. configureRestClient must run
 * before any call so that the client uses the geocoding root from the settings.
 */
package com.obvoro.mygeomarket.core.rest;

import com.obvoro.mygeomarket.core.dto.geocode.GeocodeDTO;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.rest.AbstractRestClientProxy;
import com.obvoro.mygeomarket.utils.rest.exception.RestException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class GeocodeRestClientProxy extends AbstractRestClientProxy {

    @RestService
    GeocodeRest restClient;

    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }

    /**
     * Also points the client at the geocoding root stored in the settings.
     */
    @Override
    protected void configureRestClient() {
        super.configureRestClient();
        // Runs after the base configuration and needs context already set, since the root is read
        // from the settings through it.
        restClient.setRootUrl(SettingsUtils.getGeocodeRoot(context));
    }

    public GeocodeDTO getReverseGeocode(final String latLng, final String language) throws RestException {
        // The anonymous executor captures latLng and language, which is why both parameters are
        // final.
        return execute(new SimpleRestExecutor<GeocodeDTO>() {
            @Override
            public GeocodeDTO execute() {
                return restClient.getReverseGeocode(latLng, "YOUR_GOOGLE_API_KEY", language);
            }
        });
    }

    public GeocodeDTO getGeocode(final String address, final String language) throws RestException {
        // Same pattern as getReverseGeocode, with a free-text address in place of coordinates.
        return execute(new SimpleRestExecutor<GeocodeDTO>() {
            @Override
            public GeocodeDTO execute() {
                return restClient.getGeocode(address, "YOUR_GOOGLE_API_KEY", language);
            }
        });
    }
}
