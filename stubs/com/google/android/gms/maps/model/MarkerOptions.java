/* Stand-in for Google Play services' MarkerOptions: the settings of a marker to add. */
package com.google.android.gms.maps.model;

/** Chained settings of a marker, passed to GoogleMap.addMarker. Only the position is kept. */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    // Nothing is drawn, so the icon, flatness and anchor are accepted and not kept.

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
