/*
 * Lazily creates one MyAuthStore_ bound to the application context and hands that same object back
 * on every later getInstance_ call.
 */
package com.obvoro.mygeomarket.core.rest.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAuthStore_
    extends MyAuthStore
{

    private Context context;
    private static MyAuthStore_ instance;

    private MyAuthStore_(Context context) {
        this.context = context;
    }

    public static MyAuthStore_ getInstance_(Context context) {
        if (instance == null) {
            // The current view-change notifier is set aside while the instance is built and
            // initialized, then put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new MyAuthStore_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
    }

}
