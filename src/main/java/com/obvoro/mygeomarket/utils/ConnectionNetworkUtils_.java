/*
 * Lazily creates a single ConnectionNetworkUtils holding the application context and injects its
 * UploadUtils singleton; getInstance_ must run before the bean is used.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

import com.obvoro.mygeomarket.utils.photoupload.UploadUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectionNetworkUtils_
    extends ConnectionNetworkUtils
{

    private Context context_;
    private static ConnectionNetworkUtils_ instance_;

    private ConnectionNetworkUtils_(Context context) {
        context_ = context;
    }

    public static ConnectionNetworkUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the singleton is built and restored
            // afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConnectionNetworkUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        uploadUtils = UploadUtils_.getInstance_(context_);
    }

}
