/*
 * Event payload carrying one GeocodeDTO, passed to the constructor or filled later through the
 * setter; the no-argument constructor leaves it null, and the class inherits whatever
 * CacheableEvent provides.
 */
package com.obvoro.mygeomarket.core.event.geocode;

import com.obvoro.mygeomarket.core.dto.geocode.GeocodeDTO;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class GeocodeFetchedEvent extends CacheableEvent {

    GeocodeDTO geocode;

    public GeocodeFetchedEvent(){
    }

    public GeocodeFetchedEvent(GeocodeDTO geocode){
        this.geocode = geocode;
    }

    public GeocodeDTO getGeocode() {
        return geocode;
    }

    public void setGeocode(GeocodeDTO geocode) {
        this.geocode = geocode;
    }
}
