package com.obvoro.mygeomarket.utils.rest.interceptor;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holder for CommonHeadersInterceptor: the first getInstance_ call creates the instance
 * on the application context, and later calls return that same object. During creation the current
 * view-change notifier is swapped for null and restored afterwards, so setup runs with no notifier
 * active.
 */
public final class CommonHeadersInterceptor_
    extends CommonHeadersInterceptor
{

    private Context context_;
    private static CommonHeadersInterceptor_ instance_;

    private CommonHeadersInterceptor_(Context context) {
        context_ = context;
    }

    public static CommonHeadersInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, since the static instance
            // lives beyond any single screen.
            instance_ = new CommonHeadersInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
    }

}
