/*
 * Shows short or long toasts from any thread by posting the display to the main thread through
 * ThreadUtils. The resource-id overloads look up the text first and then reuse the string
 * versions.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showMessage(final Context context, final String message) {
        ThreadUtils.executeOnUi(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the posted runnable executes, so a null context simply
                // shows nothing.
                if (context != null)
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLongMessage(final Context context, final String message) {
        ThreadUtils.executeOnUi(new Runnable() {
            @Override
            public void run() {
                if (context != null)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showMessage(Context context, int messageId) {
        // The context is needed to look up the string before posting, so it is checked for null
        // here first.
        if (context != null)
            showMessage(context, context.getString(messageId));
    }

    public static void showLongMessage(Context context, int messageId) {
        if (context != null)
            showLongMessage(context, context.getString(messageId));
    }
}
