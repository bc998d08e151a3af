/* Stand-in for Google Play services' OnMapReadyCallback: receives the map from SupportMapFragment.getMapAsync. */
package com.google.android.gms.maps;

/** Called once the map is ready to be used. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
