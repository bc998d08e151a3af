/* Stand-in for Google Play services' MapsInitializer: the stand-in maps need no initialisation. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/** Initialises the Maps factories; here they are always ready. */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
