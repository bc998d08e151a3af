/* Stand-in for Google Analytics' Tracker: hits are dropped, nothing is recorded. */
package com.google.android.gms.analytics;

import java.util.Map;

/** Analytics tracker that drops every hit. */
public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
