/* Stand-in for Google Play services' UiSettings: the stand-in map has no controls or gestures, so settings are ignored. */
package com.google.android.gms.maps;

/** Settings of the map's controls and gestures; nothing here reacts to them. */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
