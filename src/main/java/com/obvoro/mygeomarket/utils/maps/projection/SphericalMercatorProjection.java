/*
 * Converts latitude and longitude to coordinates on a square world of side mWorldWidth and back,
 * using the spherical Mercator formulas. toPoint returns this package's Point, and toLatLng
 * accepts any geometry Point, so its results and plain geometry points both convert back.
 */
package com.obvoro.mygeomarket.utils.maps.projection;

import com.google.android.gms.maps.model.LatLng;

public class SphericalMercatorProjection {
    final double mWorldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.mWorldWidth = worldWidth;
    }

    public Point toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // y grows southward: latitude 0 gives siny 0 and log(1) = 0, so y = 0.5; with a world
        // width of 256, LatLng(0, 0) maps to (128, 128).
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    public LatLng toLatLng(com.obvoro.mygeomarket.utils.maps.geometry.Point point) {
        double x = point.x / mWorldWidth - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }

}
