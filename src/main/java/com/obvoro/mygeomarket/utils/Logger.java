/*
 * Wraps android.util.Log so that every message carries one fixed tag and is built with
 * String.format. Each level first asks Log.isLoggable for that tag, so formatting is skipped when
 * that level is off.
 */
package com.obvoro.mygeomarket.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Obvoro";

    public static void trace(String message, Object ... args) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            // The message is a format string: a literal percent sign must be written as %%, or
            // String.format throws.
            Log.v(TAG, String.format(message, args));
        }
    }

    public static void debug(String message, Object ... args) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format(message, args));
        }
    }

    public static void info(String message, Object ... args) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, String.format(message, args));
        }
    }

    public static void warn(String message, Object ... args) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, String.format(message, args));
        }
    }

    /**
     * The Throwable comes before the varargs, so Log receives it as the exception instead of using
     * it as a format argument.
     */
    public static void warn(String message, Throwable e, Object ... args) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, String.format(message, args), e);
        }
    }

    public static void error(String message, Object ... args) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, String.format(message, args));
        }
    }

    public static void error(String message, Throwable e, Object ... args) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, String.format(message, args), e);
        }
    }
}
