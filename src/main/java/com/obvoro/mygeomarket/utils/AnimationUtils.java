/*
 * Slides a view up into place or down out of sight over 300 ms with a TranslateAnimation, and
 * changes its visibility at the matching moment. Each method returns early when the view is
 * already in its target state, so repeated calls do not restart the animation.
 */
package com.obvoro.mygeomarket.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    private static final long ANIMATION_DURATION = 300l;

    public static void setAnimationUp(final View view, final float translate) {

        if(view.getVisibility() == View.VISIBLE)
            return;

        // Starts offset by translate pixels on the y axis and ends at the view's own position, so
        // a positive value rises from below.
        TranslateAnimation up = new TranslateAnimation(0, 0, translate, 0);
        up.setDuration(ANIMATION_DURATION);
        up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set when the animation starts so the view is drawn while it slides
                // in.
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(up);
    }

    public static void setAnimationDown(final View view, final int translate) {
        // Only GONE counts as already hidden, so an INVISIBLE view still animates and then ends up
        // GONE.
        if(view.getVisibility() == View.GONE)
            return;

        TranslateAnimation down = new TranslateAnimation(0, 0, 0, translate);
        down.setDuration(ANIMATION_DURATION);
        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only at the end keeps the view drawn while it slides out; afterwards it
                // no longer takes up layout space.
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(down);
    }
}
