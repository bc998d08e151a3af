package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsUtils {
    public static final String SUBSCRIPTION = "subscription";
    public static final String API_ROOT = "api_root";
    public static final String GEOCODE_ROOT = "geocode_root";

    /**
     * Root URL of the app's REST API; the three file URLs are built on it too.
     */
    public static final String DEFAULT_API_ROOT = "https://app.example/api";
    /**
     * Root URL of the geocoding API.
     */
    public static final String DEFAULT_GEOCODE_ROOT = "https://maps.googleapis.com/maps/api";

    /**
     * Defaults to false when the flag has never been stored.
     */
    public static Boolean getUserSubscription(Context context) {
        return getPreferences(context).getBoolean(SUBSCRIPTION, false);
    }

    public static void setUserSubscription(Context context, boolean subscription) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(SUBSCRIPTION, subscription);
        // commit writes synchronously, blocking the caller until the preferences file is saved.
        editor.commit();
    }

    /**
     * Read when a REST client is configured, so it applies to clients built afterwards.
     */
    public static String getApiRoot(Context context) {
        return getApiRoot(context, DEFAULT_API_ROOT);
    }

    /**
     * The API root of the settings, or the given root when none is set.
     */
    public static String getApiRoot(Context context, String defaultRoot) {
        return getPreferences(context).getString(API_ROOT, defaultRoot);
    }

    public static void setApiRoot(Context context, String apiRoot) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(API_ROOT, apiRoot);
        editor.commit();
    }

    public static String getGeocodeRoot(Context context) {
        return getPreferences(context).getString(GEOCODE_ROOT, DEFAULT_GEOCODE_ROOT);
    }

    public static void setGeocodeRoot(Context context, String geocodeRoot) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(GEOCODE_ROOT, geocodeRoot);
        editor.commit();
    }

    /**
     * All settings live in the private SiteManagerPref file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "SiteManagerPref", Context.MODE_PRIVATE);
    }
}
