/*
 * Subclass of SubscribeActivity that fills its annotated fields and routes its callbacks. onCreate
 * sets restManager, lets the superclass create the activity, then sets the layout; the notifier
 * fired by setContentView calls onViewChanged, which binds the result text, the progress wheel and
 * the subscribe button's click handler. Both result callbacks are overridden to post the
 * superclass body to the main thread, so the answer of postSubscription reaches the views on the
 * UI thread whatever thread delivers it. IntentBuilder_ starts this class from a context or a
 * support fragment.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class SubscribeActivity_
    extends SubscribeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that each setContentView variant fires; this activity registers itself
     * on it during onCreate, and it then calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds the listener to whichever notifier is
        // current, so this instance's notifier is installed first and the previous one is kept so
        // it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so restManager is already set before any superclass code
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back; setContentView below fires the instance field
        // directly, so the registration made in init_ still holds.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged; until this line tvSubscribeResult and
        // progressWheel are null and the button has no click handler.
        setContentView(R.layout.layout_subscribe);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails only where the caller assigns it, and an id
        // absent from the layout comes back as null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restManager = RestManager_.getInstance_(this);
    }

    /**
     * Each of the three setContentView variants fires the notifier after the content changes, so
     * the view fields and click handler are bound again to the current layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * No extras are injected for this activity.
     */
    public static SubscribeActivity_.IntentBuilder_ intent(Context context) {
        return new SubscribeActivity_.IntentBuilder_(context);
    }

    public static SubscribeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SubscribeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvSubscribeResult = ((TextView) hasViews.internalFindViewById(R.id.tvSubscribeResult));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        {
            View view = hasViews.internalFindViewById(R.id.buttonSubscribe);
            // A layout without the button simply gets no click handler; the two fields above are
            // left null if their ids are missing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SubscribeActivity_.this.buttonSubscribeClicked();
                    }

                }
                );
            }
        }
    }

    /**
     * Posts the superclass body to UiThreadExecutor with zero delay, so the views are touched on
     * the main thread; the body may run after this method has returned.
     */
    @Override
    public void onRetrieveData(final ResponseFetchedEvent event, final boolean fromCache) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.onRetrieveData(event, fromCache);
            }

        }
        , 0);
    }

    /**
     * Same hand-off as onRetrieveData for the failure path; the exception is final so the Runnable
     * can capture it.
     */
    @Override
    public void onDataNotRetrieved(final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeActivity_.super.onDataNotRetrieved(exception);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubscribeActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubscribeActivity_.class);
        }

        /**
         * getActivity is read here, so the fragment must already be attached when the builder is
         * made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SubscribeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the request goes through the fragment, which then receives the
            // result in its own onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so requestCode is
                    // not used on this path and the activity is only started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
