/*
 * Logs confirmed single taps and returns true to mark them handled; other gestures keep the
 * default behaviour.
 */
package com.obvoro.mygeomarket.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.info("onSingleTapConfirmed");
        return true;
    }

}
