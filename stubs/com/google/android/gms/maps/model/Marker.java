/* Stand-in for Google Play services' Marker: a marker held in the stand-in GoogleMap's memory. */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map, made by GoogleMap.addMarker. */
public final class Marker {

    private final String id;
    private final LatLng position;
    private final List<Marker> markers;

    /**
     * @param markers the map's marker list, which holds this marker until it is removed
     */
    public Marker(String id, LatLng position, List<Marker> markers) {
        this.id = id;
        this.position = position;
        this.markers = markers;
    }

    /**
     * Unique on its map ("m0", "m1", ... in adding order).
     */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        markers.remove(this);
    }
}
