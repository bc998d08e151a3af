/*
 * Subclass of CacheManager that supplies one lazily created instance bound to the application
 * context and runs both background methods as BackgroundExecutor tasks. getInstance_ builds the
 * instance on first use and copies its context into the inherited field through init. Calls to
 * execute queue a task that runs the superclass cache lookup; when that lookup calls executeAsync,
 * dispatch reaches the override here, so the fetch is queued as a second task. Throwables from
 * either task go to the default uncaught exception handler.
 */
package com.obvoro.mygeomarket.utils.cache;

import android.content.Context;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheManager_
    extends CacheManager
{

    private Context appContext;
    private static CacheManager_ instance;

    private CacheManager_(Context context) {
        appContext = context;
    }

    public static CacheManager_ getInstance_(Context context) {
        if (instance == null) {
            // Detaches the current view-change notifier while the instance is built and puts it
            // back afterwards, so construction does not register with whatever notifier the caller
            // has active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, not the caller's, because the instance outlives any
            // single screen; on later calls the context argument is ignored.
            instance = new CacheManager_(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        context = appContext;
    }

    @Override
    public <T extends CacheableEvent> void execute(final String key, final CacheStrategy strategy, final Class<T> clazz, final AsyncExecutor<T> asyncExecutor, final CacheCallback<T> callback, final Date now) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("execute", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Runs the cache lookup off the caller's thread; its callback or EventBus post
                    // happens on this worker thread.
                    CacheManager_.super.execute(key, strategy, clazz, asyncExecutor, callback, now);
                } catch (Throwable e) {
                    // Errors as well as exceptions are passed on instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected <T extends CacheableEvent> void executeAsync(final String key, final CacheStrategy strategy, final AsyncExecutor<T> asyncExecutor, final CacheCallback<T> callback, final boolean foundFromCache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("executeAsync", 0L, "") {

            @Override
            public void execute() {
                try {
                    CacheManager_.super.executeAsync(key, strategy, asyncExecutor, callback, foundFromCache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
