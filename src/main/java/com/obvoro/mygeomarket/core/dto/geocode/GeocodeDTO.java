/*
 * Wraps a list of geocode results. Both the public constructor and the setter store the given list
 * reference itself, so changes made through that list are seen by every holder.
 */
package com.obvoro.mygeomarket.core.dto.geocode;

import java.util.ArrayList;

public class GeocodeDTO {
    ArrayList<ResultGeocodeDTO> results;

    /**
     * The package-private no-argument constructor leaves results null, so getResults returns null
     * until a list is set.
     */
    GeocodeDTO(){

    }

    public GeocodeDTO(ArrayList<ResultGeocodeDTO> resultGeocodeDTOS){
        this.results = resultGeocodeDTOS;
    }

    public ArrayList<ResultGeocodeDTO> getResults() {
        return results;
    }

    public void setResults(ArrayList<ResultGeocodeDTO> results) {
        this.results = results;
    }
}
