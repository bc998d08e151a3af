/* Stand-in for Crashlytics: user details are ignored and no crash is reported. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Crash reporting kit; here it records nothing. */
public class Crashlytics extends Kit {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
