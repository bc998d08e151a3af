/*
 * Supplies the process-wide UploadUtils instance and runs start on a background executor.
 * getInstance_ creates the single instance on first call with the application context, then init_
 * fills the injected fields with the RestManager and ConnectionNetworkUtils singletons and the
 * context. start queues the parent's start as task "start" with zero delay, and any Throwable it
 * raises is passed to the default uncaught exception handler.
 */
package com.obvoro.mygeomarket.utils.photoupload;

import android.content.Context;

import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadUtils_
    extends UploadUtils
{

    private Context context_;
    private static UploadUtils_ instance_;

    private UploadUtils_(Context context) {
        context_ = context;
    }

    public static UploadUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UploadUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {

        manager = RestManager_.getInstance_(context_);
        connectionNetworkUtils = ConnectionNetworkUtils_.getInstance_(context_);
        context = context_;
    }

    public void start() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("start", 0, "") {


            public void execute() {
                try {
                    UploadUtils_.super.start();
                } catch (Throwable e) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            };
        });
    }


}
