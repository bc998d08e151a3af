/* Stand-in for Google Play services' GoogleApiAvailability: the services are always found present. */
package com.google.android.gms.common;

import android.content.Context;

/** Availability check of Google Play services; here they are always available. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * The check never reports an error, so there is none the user could resolve.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
