/*
 * Extends the connection screen with the view binding, injection and thread switches that its
 * annotations ask for. onCreate swaps in this activity's notifier, runs init_ (listener
 * registration, RestManager lookup, manifest extra, no-title window), then super.onCreate. The
 * setContentView that follows fires onViewChanged, which fills the view fields, attaches click
 * listeners and finally calls afterViews. Several base methods are overridden so their bodies run
 * on the main thread through UiThreadExecutor, and IntentBuilder_ builds the Intent that starts
 * this class and carries the manifest extra that injectExtras_ reads back.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class ConnectionActivty_
    extends ConnectionActivty
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers the activity on it, and each setContentView
     * override fires it so onViewChanged rebinds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra key shared by IntentBuilder_.manifest, which writes the value, and injectExtras_,
     * which reads it back.
     */
    public final static String MANIFEST_EXTRA = "manifest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ and super.onCreate run, so
        // registrations made then, including this activity's own in init_, land on it; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate and before any content is set, because Android only
        // accepts requestWindowFeature before content is added.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so the view fields stay null and afterViews
        // has not run until this line.
        setContentView(R.layout.layout_connection);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of another class fails
        // with ClassCastException where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        manager = RestManager_.getInstance_(this);
        // Extras are read during creation, so manifest is set before the base onCreate and
        // afterViews use the screen.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds every view field and reattaches the listeners, so calling
        // any setContentView again also runs afterViews again.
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

    public static ConnectionActivty_.IntentBuilder_ intent(Context context) {
        return new ConnectionActivty_.IntentBuilder_(context);
    }

    public static ConnectionActivty_.IntentBuilder_ intent(Fragment fragment) {
        return new ConnectionActivty_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; the casts fail only if the view has
        // another class.
        forgot_password = ((TextView) hasViews.internalFindViewById(R.id.forgot_password));
        connection_ok = hasViews.internalFindViewById(R.id.connection_ok);
        subscription = ((RelativeLayout) hasViews.internalFindViewById(R.id.subscription));
        connection_account = hasViews.internalFindViewById(R.id.connection_account);
        edit_mail = ((EditText) hasViews.internalFindViewById(R.id.edit_mail));
        edit_password = ((EditText) hasViews.internalFindViewById(R.id.edit_password));
        tvConnectionAccount = ((TextView) hasViews.internalFindViewById(R.id.tvConnectionAccount));
        tvValidateAccount = ((TextView) hasViews.internalFindViewById(R.id.tvValidateAccount));
        tvInfo1 = ((TextView) hasViews.internalFindViewById(R.id.tvInfo1));
        tvInfo2 = ((TextView) hasViews.internalFindViewById(R.id.tvInfo2));
        tvNoAccountAlready = ((TextView) hasViews.internalFindViewById(R.id.tvNoAccountAlready));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        {
            // connection_ok calls connection_okClicked directly, while the other two handlers go
            // through the overrides below, which defer to the main thread.
            View view = hasViews.internalFindViewById(R.id.connection_ok);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConnectionActivty_.this.connection_okClicked();
                    }

                }
                );
            }
        }
        {
            View view_ = hasViews.internalFindViewById(R.id.connection_account);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConnectionActivty_.this.connection_accountClicked();
                    }

                }
                );
            }
        }
        {
            View view_ = hasViews.internalFindViewById(R.id.subscription);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConnectionActivty_.this.subscriptionClicked();
                    }

                }
                );
            }
        }
        // Runs last so afterViews sees every field bound and every listener attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or a missing key leaves manifest at its earlier value rather than
        // clearing it.
        if (extras_!= null) {
            if (extras_.containsKey(MANIFEST_EXTRA)) {
                manifest = ((Manifest) extras_.getSerializable(MANIFEST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras here lets a replacement Intent update manifest as well.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void enableConnectionButton(final boolean enabled) {
        // Hands the base method to the main thread with an empty id and zero delay, so it may be
        // called from any thread; the same pattern covers the wrappers below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectionActivty_.super.enableConnectionButton(enabled);
            }

        }
        , 0);
    }

    @Override
    public void requestFocus() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectionActivty_.super.requestFocus();
            }

        }
        , 0);
    }

    @Override
    public void showPopupInfosError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectionActivty_.super.showPopupInfosError(message);
            }

        }
        , 0);
    }

    @Override
    public void showPopupAccountExpired() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectionActivty_.super.showPopupAccountExpired();
            }

        }
        , 0);
    }

    @Override
    public void connection_accountClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectionActivty_.super.connection_accountClicked();
            }

        }
        , 0);
    }

    @Override
    public void subscriptionClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectionActivty_.super.subscriptionClicked();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConnectionActivty_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConnectionActivty_.class);
        }

        /**
         * The fragment form takes its context from fragment.getActivity() and keeps the fragment
         * so that results return to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConnectionActivty_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher: a fragment gets the result in its own onActivityResult, and an
            // Activity context starts through ActivityCompat with lastOptions. Any other context,
            // such as an application context, starts plainly and drops requestCode, so no result
            // comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned for further calls tied to the same context.
            return new PostActivityStarter(context);
        }

        public ConnectionActivty_.IntentBuilder_ manifest(Manifest manifest) {
            // Stores the manifest under MANIFEST_EXTRA; injectExtras_ reads it with
            // getSerializable and casts it back to Manifest.
            return super.extra(MANIFEST_EXTRA, manifest);
        }

    }

}
