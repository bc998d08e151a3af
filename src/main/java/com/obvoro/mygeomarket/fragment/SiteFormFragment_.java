/*
 * Wires SiteFormFragment to its arguments, views, menu and threads. During onCreate, init_
 * registers this fragment for view callbacks, copies the bundle arguments into fields, creates the
 * adapter and REST manager, and turns on the options menu. onCreateView supplies the content view,
 * and onViewCreated then triggers onViewChanged. That method looks up the widgets, binds the
 * validate button and calls afterViews. Loading state, activity results and adapter refreshes are
 * sent to the main thread, and FragmentBuilder_ packs the arguments that init_ reads back.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.IconButton;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.SiteForm;
import com.obvoro.mygeomarket.ui.adapter.SiteFormAdapter_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SiteFormFragment_
    extends SiteFormFragment
    implements HasViews, OnViewChangedListener
{

    public static final String COMPETITORS_ARG = "competitors";
    public static final String SITE_DETAILS_ARG = "siteDetails";
    public static final String SITE_FORM_ARG = "siteForm";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in so the registration in init_ attaches to it,
        // and the previous one is restored after super.onCreate so later registrations do not land
        // here; init_ runs first so the arguments, adapter and manager are set when the superclass
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside that
        // window find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.site_form_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops references to the destroyed view hierarchy; onViewChanged assigns
        // them again after the next onCreateView.
        contentView_ = null;
        listView = null;
        buttonValidate = null;
        progressWheel = null;
        progressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        adapter = SiteFormAdapter_.getInstance_(getActivity());
        manager = RestManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews, so every lookup in onViewChanged searches
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SiteFormFragment_.FragmentBuilder_ builder() {
        return new SiteFormFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null here; only buttonValidate is null-checked before use.
        listView = ((ExpandableListView) hasViews.internalFindViewById(R.id.listView));
        buttonValidate = ((IconButton) hasViews.internalFindViewById(R.id.buttonValidate));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        progressView = hasViews.internalFindViewById(R.id.progressView);
        if (buttonValidate!= null) {
            buttonValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonValidateClicked();
                }

            });
        }
        // Runs last, so afterViews sees every view field assigned and the click listener in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no bundle, such as a fragment created without the builder, all three fields keep
        // their defaults.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // An absent key leaves the field untouched, while a key stored with null sets it to
            // null; Class.cast throws ClassCastException when the stored value has another type.
            if (args_.containsKey(SiteFormFragment_.SITE_DETAILS_ARG)) {
                siteDetails = com.obvoro.mygeomarket.core.model.SiteDetails.class.cast(args_.getSerializable(SiteFormFragment_.SITE_DETAILS_ARG));
            }
            if (args_.containsKey(SiteFormFragment_.COMPETITORS_ARG)) {
                // The element type is not checked here, so a wrong element type fails only when an
                // element is read.
                competitors = ((ArrayList<com.obvoro.mygeomarket.core.model.Competitor> ) args_.getSerializable(COMPETITORS_ARG));
            }
            if (args_.containsKey(SiteFormFragment_.SITE_FORM_ARG)) {
                siteForm = com.obvoro.mygeomarket.core.model.SiteForm.class.cast(args_.getSerializable(SiteFormFragment_.SITE_FORM_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_site_form, menu);
        // Assigned before the superclass call, so actionCheck is already set when the superclass
        // method runs.
        actionCheck = menu.findItem(R.id.actionCheck);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.actionCheck:
                actionCheck();
                return true;
        }
        // Only actionCheck is consumed here; every other id goes to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted with zero
        // delay and returns before the state changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SiteFormFragment_.super.setLoadingState(active);
                }

            }, 0L);
        }
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        // This is always posted, even from the main thread, so the superclass handles the result
        // only after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteFormFragment_.super.onActivityResult(reqCode, resultCode, data);
            }

        }, 0L);
    }

    @Override
    protected void notifyAdapter() {
        // Posted like onActivityResult, so the refresh happens on the main thread after the caller
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteFormFragment_.super.notifyAdapter();
            }

        }, 0L);
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<SiteFormFragment_.FragmentBuilder_, SiteFormFragment>
    {


        @Override
        public SiteFormFragment build() {
            // Instantiates this subclass, not the base class, so the fragment gets the wiring
            // above; the arguments are exactly what the setters put in args.
            SiteFormFragment_ fragment_ = new SiteFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SiteFormFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            // Calling a setter twice overwrites the earlier value under the same key.
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

        public SiteFormFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

        public SiteFormFragment_.FragmentBuilder_ siteForm(SiteForm siteForm) {
            args.putSerializable(SITE_FORM_ARG, siteForm);
            return this;
        }

    }

}
