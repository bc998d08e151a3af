/*
 * Subclass of MainActivity that fills its injected fields, receivers and views around the parent's
 * onCreate, and offers an intent builder for starting it. onCreate installs its own
 * OnViewChangedNotifier while init_ registers this activity as a listener, then restores the
 * previous notifier. Setting the layout afterwards notifies that notifier, and onViewChanged binds
 * the progress wheel and drawer fragment and then runs afterViews. Receivers for the "upload" and
 * "upload_finish" broadcasts are registered in init_ and unregistered in onDestroy. The manifest
 * extra is read when the activity is created and again whenever setIntent replaces the intent.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.fragment.menu.NavigationDrawerFragment;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {
    public static final String MANIFEST_EXTRA = "manifest";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each broadcast matching intentFilter1_ is passed on to the parent's onUpload with its
     * intent.
     */
    private final BroadcastReceiver onUploadReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onUpload(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Each broadcast matching intentFilter2_ is passed on to the parent's onUploadFinish.
     */
    private final BroadcastReceiver onUploadFinishReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onUploadFinish(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so beans, the manifest extra and both receivers are
        // already set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the setContentView overrides notify the notifier, this call triggers
        // onViewChanged, so afterViews runs here, after super.onCreate has finished.
        setContentView(R.layout.activity_sliding_menu);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if the caller's target type does not match the found view, the
        // failure appears at the caller's assignment.
        return ((T) (findViewById(id)));
    }

    /**
     * Registers this activity with whichever notifier is installed at the time, the one swapped in
     * by onCreate, then fills the fields and registers both receivers, which stay registered until
     * onDestroy.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        connectionNetworkUtils = ConnectionNetworkUtils_.getInstance_(this);
        manager = RestManager_.getInstance_(this);
        injectExtras_();
        // IntentFilter matches actions exactly, so only broadcasts whose action is the string
        // "upload" or "upload_finish" reach these receivers.
        intentFilter1_.addAction("upload");
        intentFilter2_.addAction("upload_finish");
        registerReceiver(onUploadReceiver_, intentFilter1_);
        registerReceiver(onUploadFinishReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call notifies again, so onViewChanged and afterViews run once per
        // layout change.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        // The drawer is looked up through the platform FragmentManager, so it is found only if it
        // is a native android.app.Fragment.
        mNavigationDrawerFragment = ((NavigationDrawerFragment) findNativeFragmentById(R.id.navigation_drawer));
        // afterViews runs only after both view fields have been assigned.
        afterViews();
    }

    private android.app.Fragment findNativeFragmentById(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras, or no manifest key, manifest keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MANIFEST_EXTRA)) {
                // The extra is read as Serializable and cast, so it must hold a Manifest, which
                // the builder's manifest setter stores under the same key.
                manifest = ((Manifest) extras_.getSerializable(MANIFEST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps manifest in step with the newest intent.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before the parent's teardown, matching the registration
        // in init_.
        unregisterReceiver(onUploadReceiver_);
        unregisterReceiver(onUploadFinishReceiver_);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final android.content.Intent data) {
        // UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.onActivityResult(requestCode, resultCode, data);
            }
        }
        , 0);
    }

    @Override
    public void disconnect() {
        // UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.disconnect();
            }
        }
        , 0);
    }

    /**
     * Builds an intent aimed at MainActivity_. When the builder is created from a support
     * fragment, the start goes through that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three cases. With a fragment, the fragment starts the activity for a
            // result. With an Activity context, ActivityCompat starts it with the last options.
            // With any other context, a plain startActivity is used, so requestCode is ignored and
            // no result comes back.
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

        /**
         * Setter for manifest
         */

        public MainActivity_.IntentBuilder_ manifest(Manifest manifest) {
            // Stores the manifest under MANIFEST_EXTRA, the key injectExtras_ reads. The cast
            // keeps the builder's own type so calls can be chained.
            return ((MainActivity_.IntentBuilder_) super.extra(MANIFEST_EXTRA, manifest));
        }

    }

}
