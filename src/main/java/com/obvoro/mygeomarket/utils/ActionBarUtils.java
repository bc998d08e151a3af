/*
 * Restyles the platform action bar title, found through the system "action_bar_title" id, with
 * white text in the light Helvetica font.
 */
package com.obvoro.mygeomarket.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

public class ActionBarUtils {
    public static void setTitle(ActionBar actionBar, Activity activity) {
        setTitle(actionBar, activity, true);
    }

    public static void setTitle(ActionBar actionBar, Activity activity, boolean hasSubtitle) {
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // getIdentifier returns 0 when no such id exists, and the activity may not contain that
        // view; in both cases the title is left unchanged.
        if (titleId > 0) {
            TextView titleTextView = (TextView) activity.findViewById(titleId);
            if (titleTextView != null) {
                // Opaque white in ARGB.
                titleTextView.setTextColor(0xffffffff);
                FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{titleTextView});
            }
        }
    }
}
