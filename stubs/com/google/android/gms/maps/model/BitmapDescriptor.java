/* Stand-in for Google Play services' BitmapDescriptor: an opaque marker image; nothing is drawn. */
package com.google.android.gms.maps.model;

/** Opaque handle of a marker image, made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
