/*
 * Sets a view's opacity on both older and newer platform versions.
 */
package com.obvoro.mygeomarket.utils;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class AlphaUtils {
    public static void setAlpha(View view, float startAlpha) {
        // View.setAlpha is not available before Honeycomb, so a zero-length AlphaAnimation from
        // and to the same value, with fillAfter, keeps the view drawn at that alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alpha = new AlphaAnimation(startAlpha, startAlpha);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            view.startAnimation(alpha);
        } else {
            view.setAlpha(startAlpha);
        }
    }
}
