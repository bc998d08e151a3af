package com.obvoro.mygeomarket.utils.rest.interceptor;

import android.content.Context;

import com.obvoro.mygeomarket.core.rest.model.MyAuthStore_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holder for MyAuthInterceptor: the first call creates the instance on the application
 * context. init_ then fills authStore from MyAuthStore_ before the instance is returned, with the
 * view-change notifier cleared during setup.
 */
public final class MyAuthInterceptor_
    extends MyAuthInterceptor
{

    private Context context_;
    private static MyAuthInterceptor_ instance_;

    private MyAuthInterceptor_(Context context) {
        context_ = context;
    }

    public static MyAuthInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MyAuthInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // Runs once, right after construction, so authStore is set before intercept can be called
        // on the returned instance.
        authStore = MyAuthStore_.getInstance_(context_);
    }

}
