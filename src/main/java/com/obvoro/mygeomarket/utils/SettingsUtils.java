package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsUtils {
    public static final String SUBSCRIPTION = "subscription";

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
     * All settings live in the private SiteManagerPref file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "SiteManagerPref", Context.MODE_PRIVATE);
    }
}
