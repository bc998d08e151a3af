/* Stand-in for Fabric: with() sets nothing up, no report is ever sent. */
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric set-up; here it does nothing. */
public class Fabric {

    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
