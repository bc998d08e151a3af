/*
 * Subclass of SplashscreenActivity that injects its RestManager, requests a window without a
 * title, binds the layout view and gives the two @UiThread methods main-thread dispatch. onCreate
 * installs its own notifier while init_ registers this activity, restores the previous notifier
 * after super.onCreate, and then sets the splash layout. Setting the layout triggers
 * onViewChanged, which binds the view and calls afterViews, starting the parent's request chain.
 * An IntentBuilder_ starts this activity from a context or from a support fragment.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashscreenActivity_ extends SplashscreenActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so manager is set and the window feature is requested
        // first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so Crashlytics has been started before
        // afterViews sends any request.
        setContentView(R.layout.layout_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        manager = RestManager_.getInstance_(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change calls onViewChanged again, and so afterViews and the manifest request
        // as well.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(Context context) {
        return new SplashscreenActivity_.IntentBuilder_(context);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SplashscreenActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout field is bound before afterViews runs.
        layout = hasViews.internalFindViewById(R.id.layout);
        afterViews();
    }

    @Override
    protected void startMain() {
        // UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_ .super.startMain();
            }
        }
        , 0);
    }

    @Override
    public void showPopup() {
        // UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_ .super.showPopup();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashscreenActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashscreenActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the fragment starts the activity for a result. With an Activity
            // context, ActivityCompat is used. With any other context, a plain start is used and
            // requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
