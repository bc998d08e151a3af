/*
 * Declares the two geocoding GET calls, one from coordinates to addresses and one from an address
 * to coordinates, each returning the parsed GeocodeDTO. Placeholders in each path are filled from
 * the parameters of the same name. The root can be replaced at run time with setRootUrl.
 */
package com.obvoro.mygeomarket.core.rest;

import com.obvoro.mygeomarket.core.dto.geocode.GeocodeDTO;
import com.obvoro.mygeomarket.utils.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://maps.googleapis.com/maps/api",
        converters = {CustomJacksonHttpMessageConverter.class})
public interface GeocodeRest {

    // result_type=street_address limits the reverse lookup to street address results.
    @Get("/geocode/json?latlng={latLng}&key={apiKey}&language={language}&result_type=street_address")
    GeocodeDTO getReverseGeocode(@Path String latLng, @Path String apiKey, @Path String language);

    // Joined to rootUrl like the reverse call, so both follow the geocoding root setting.
    @Get("/geocode/json?address={address}&key={apiKey}&language={language}")
    GeocodeDTO getGeocode(@Path String address, @Path String apiKey, @Path String language);

    // Lets GeocodeRestClientProxy hand the template to its base class.
    RestTemplate getRestTemplate();

    void setRootUrl(String rootUrl);
}
