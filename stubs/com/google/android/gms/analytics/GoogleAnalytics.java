/* Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that record nothing. */
package com.google.android.gms.analytics;

import android.content.Context;

/** Entry point of analytics; nothing is recorded or dispatched. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /**
     * Nothing is stored locally, so there is nothing to dispatch.
     */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }
}
