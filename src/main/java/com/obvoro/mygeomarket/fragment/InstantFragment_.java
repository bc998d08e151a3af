/*
 * Subclass of InstantFragment that fills in its SiteDetails argument, its RestManager, its bound
 * views and a click handler, then hands control to afterViews. onCreate installs a private
 * OnViewChangedNotifier, registers this fragment with it and injects arguments. onViewCreated
 * fires that notifier, which leads to onViewChanged binding the view fields. onDestroyView clears
 * those fields again. The data and loading callbacks are forwarded to the superclass on the main
 * thread, so they can be called from other threads. FragmentBuilder_ is the way to create an
 * instance with its arguments.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.ResultInstantHistoryFetchedEvent;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstantFragment_
    extends InstantFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.siteDetails and injectFragmentArguments_; renaming one
     * side alone leaves siteDetails unset after creation.
     */
    public final static String SITE_DETAILS_ARG = "siteDetails";
    private View contentView_;
    /**
     * Holds this fragment as its only listener; it is filled during onCreate and fired once per
     * view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one, so the
        // registerOnViewChangedListener call inside init_ attaches to it; the previous notifier is
        // restored afterwards. init_ runs before super.onCreate, so siteDetails and restManager
        // are already set when the superclass onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view (before onCreateView or after onDestroyView) every lookup yields
        // null instead of throwing, so fields bound at that time end up null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; fragment_instant is inflated only when it
        // returns null, with attachToRoot false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_instant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs the superclass teardown first while the views are still set, then drops every
        // reference so the detached view hierarchy is not held while the fragment instance lives
        // on.
        super.onDestroyView();
        contentView_ = null;
        listHistoryContent = null;
        tvHistoryEmpty = null;
        tvDescriptionInstant = null;
        tvSiteName = null;
        tvDateLocation = null;
        progressWheel = null;
        layoutSendInstant = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The manager is obtained through the hosting activity, so this runs in onCreate, where
        // getActivity() is already available.
        restManager = RestManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, when contentView_ is set, so the lookups in
        // onViewChanged can find the child views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InstantFragment_.FragmentBuilder_ builder() {
        return new InstantFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listHistoryContent = ((ListView) hasViews.internalFindViewById(R.id.listHistoryContent));
        tvHistoryEmpty = ((TextView) hasViews.internalFindViewById(R.id.tvHistoryEmpty));
        tvDescriptionInstant = ((TextView) hasViews.internalFindViewById(R.id.tvDescriptionInstant));
        tvSiteName = ((TextView) hasViews.internalFindViewById(R.id.tvSiteName));
        tvDateLocation = ((TextView) hasViews.internalFindViewById(R.id.tvDateLocation));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        layoutSendInstant = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSendInstant));
        {
            // The layout is looked up again for the listener; the null check means a layout
            // without this id simply has no click handling.
            View view = hasViews.internalFindViewById(R.id.layoutSendInstant);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        layoutSendInstantClicked();
                    }

                }
                );
            }
        }
        // afterViews runs last, after every field is bound and the click listener is attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without a Bundle, or without the key, siteDetails keeps its previous value; only
        // instances made by FragmentBuilder_ are sure to have it.
        if (args!= null) {
            if (args.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args.getSerializable(SITE_DETAILS_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the state is applied at once; from any other thread it is posted with
        // zero delay, so the call returns before the state changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InstantFragment_.super.setLoadingState(active);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onRetrieveData(final ResultInstantHistoryFetchedEvent data, final boolean wasInCache) {
        // Always posted, even when called on the main thread, so the superclass handler runs later
        // on the UI thread and may touch views from a background REST callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InstantFragment_.super.onRetrieveData(data, wasInCache);
            }

        }
        , 0L);
    }

    @Override
    public void onDataNotRetrieved(final Exception ex) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InstantFragment_.super.onDataNotRetrieved(ex);
            }

        }
        , 0L);
    }

    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InstantFragment_.super.setFonts();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InstantFragment_.FragmentBuilder_, InstantFragment>
    {


        /**
         * Creates this subclass, not the base type, so that injection and view binding happen;
         * args holds whatever the setter methods stored.
         */
        @Override
        public InstantFragment build() {
            InstantFragment_ fragment_ = new InstantFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InstantFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            // Stored as Serializable, so the fragment gets a deserialized copy whenever the
            // arguments are restored.
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

    }

}
