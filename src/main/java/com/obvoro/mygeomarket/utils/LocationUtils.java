/*
 * Static helpers that measure the straight-line distance between two coordinates and subscribe a
 * listener to platform location updates. Distances come from Location.distanceBetween in meters.
 * The request method checks which providers are enabled and registers the same listener with each
 * enabled one, GPS and network, so it can receive fixes from both.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public abstract class LocationUtils {

    // Minimum distance between location updates, in meters
    private static final float MIN_DISTANCE = 1000;

    // Minimum time between location updates, in milliseconds
    private static final long MIN_TIME = 400;

    public static float distance (double lat_a, double lng_a, double lat_b, double lng_b ){
        // Narrows every coordinate to float before measuring, so each keeps only about seven
        // significant digits.
        return distance((float)lat_a, (float)lng_a, (float)lat_b, (float)lng_b );
    }
    public static float distance (float lat_a, float lng_a, float lat_b, float lng_b ) {
        float[] results = new float[1];
        // distanceBetween writes the distance in meters into results[0], and no other entry is
        // read, so a one-element array is enough.
        Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, results);
        return results[0];
    }


    @SuppressWarnings("MissingPermission")
    public static void sendUserLocationRequest(Context context, LocationListener mLocationListener) {
        // With no context the listener gets a null location at once and nothing is registered, so
        // listeners must handle a null fix.
        if (context == null) {
            mLocationListener.onLocationChanged((Location) null);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When neither provider is enabled, the listener gets onProviderDisabled with an empty
        // name. The method still goes on, and the two checks below then register nothing.
        if (!(locationManager.getProviders(true).contains(LocationManager.GPS_PROVIDER) || locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)))
            mLocationListener.onProviderDisabled("");


        if(locationManager.getProviders(true).contains(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME, MIN_DISTANCE, mLocationListener);
        if(locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    MIN_TIME, MIN_DISTANCE, mLocationListener);
    }
}
