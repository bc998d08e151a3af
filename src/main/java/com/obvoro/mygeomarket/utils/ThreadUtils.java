/*
 * Sends work to background threads through the androidannotations BackgroundExecutor, or onto the
 * main thread through a Handler bound to the main looper.
 */
package com.obvoro.mygeomarket.utils;

import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

public class ThreadUtils {

    /**
     * Bound to the main looper when the class loads, so posting through it works from any thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void executeOnBackground(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    public static void executeOnBackground(Runnable runnable, int priority) {
        BackgroundExecutor.execute(runnable, priority);
    }

    public static void executeOnBackground(Runnable runnable, String serial, int delay, String id) {
        BackgroundExecutor.execute(runnable, serial, delay, id);
    }

    public static void executeOnUi(Runnable runnable) {
        // post always queues the runnable, even from the main thread, so it runs later and not
        // inline.
        UI_HANDLER.post(runnable);
    }
}
