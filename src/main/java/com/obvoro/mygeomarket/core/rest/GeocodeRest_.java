/*
 * Implements GeocodeRest with Spring's RestTemplate. Each call puts its arguments into a map and
 * appends the path template to the current root. exchange then expands the placeholders and parses
 * the JSON body into GeocodeDTO. The root starts at the Google Maps API address and can be
 * replaced with setRootUrl before any call.
 */
package com.obvoro.mygeomarket.core.rest;

import android.content.Context;

import com.obvoro.mygeomarket.core.dto.geocode.GeocodeDTO;
import com.obvoro.mygeomarket.utils.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class GeocodeRest_
    implements GeocodeRest
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public GeocodeRest_(Context context) {
        rootUrl = "https://maps.googleapis.com/maps/api";
        restTemplate = new RestTemplate();
        // Clearing first leaves CustomJacksonHttpMessageConverter as the only converter, so
        // responses are read by it alone.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        // The root is joined by plain concatenation. A value ending in '/' gives '//geocode/json',
        // and null makes the next call fail inside concat.
        this.rootUrl = rootUrl;
    }

    @Override
    public GeocodeDTO getReverseGeocode(String latLng, String apiKey, String language) {
        // Placeholders are matched by name, so map order does not matter. A latLng of 48.85,2.35
        // turns the query into latlng=48.85,2.35&key=... once expanded.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("apiKey", apiKey);
        urlVariables.put("language", language);
        urlVariables.put("latLng", latLng);
        org.springframework.http.ResponseEntity<GeocodeDTO> responseEntity = restTemplate.exchange(rootUrl.concat("/geocode/json?latlng={latLng}&key={apiKey}&language={language}&result_type=street_address"),HttpMethod.GET, null, GeocodeDTO.class, urlVariables);
        // Only the body is returned; the status and headers of the reply are dropped.
        return responseEntity.getBody();
    }

    @Override
    public GeocodeDTO getGeocode(String address, String apiKey, String language) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("address", address);
        urlVariables.put("apiKey", apiKey);
        urlVariables.put("language", language);
        // Variables are expanded by name from the map as in getReverseGeocode.
        org.springframework.http.ResponseEntity<GeocodeDTO> responseEntity = restTemplate.exchange(rootUrl.concat("/geocode/json?address={address}&key={apiKey}&language={language}"),HttpMethod.GET, null, GeocodeDTO.class, urlVariables);
        return responseEntity.getBody();
    }
}
