/*
 * Carries out the setup that NewSiteMapFragment's AndroidAnnotations annotations ask for: it
 * copies the fragment arguments into fields, injects locationManager and restManager, binds the
 * click listeners and runs afterViews once the view exists. onCreate installs this fragment's
 * notifier, runs init_ before super.onCreate, then restores the previous notifier, and
 * onViewCreated later fires onViewChanged through that notifier. Methods marked @UiThread are
 * overridden to hand the parent's body to UiThreadExecutor. FragmentBuilder_ collects arguments in
 * a Bundle under the same key constants that injectFragmentArguments_ reads.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Site;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewSiteMapFragment_ extends NewSiteMapFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during this fragment's init_, and it is notified from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set from the parent's onCreateView and cleared in onDestroyView; internalFindViewById
     * searches only this view.
     */
    private View contentView_;

    /**
     * The builder writes and injectFragmentArguments_ reads these keys, so both must use the same
     * constants.
     */
    public static final String LOCATION_ARG = "location";

    public static final String SITE_ID_ARG = "siteId";

    public static final String SITE_SCHEMA_ARG = "siteSchema";

    public static final String SITE_ARG = "site";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ attaches to whichever notifier is current, so this one
        // is installed first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, which makes the null checks in onViewChanged skip
        // binding.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent tears down the view, so later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needs an attached activity, which onCreate guarantees.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        restManager = RestManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated lets onViewChanged find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewSiteMapFragment_.FragmentBuilder_ builder() {
        return new NewSiteMapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_buttonValidate = hasViews.internalFindViewById(R.id.buttonValidate);
        View view_carte_mode = hasViews.internalFindViewById(R.id.carte_mode);
         // A listener is bound only when the view exists in the layout.
         if (view_buttonValidate!= null) {
                 view_buttonValidate.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                                 NewSiteMapFragment_.this.buttonValidateClicked();
                             }
                     }
                 );
             }
         if (view_carte_mode!= null) {
                 view_carte_mode.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                                 NewSiteMapFragment_.this.carte_modeClicked();
                             }
                     }
                 );
             }
        // Runs after the listeners are bound and again on each view recreation, so editMode is
        // evaluated from siteId every time.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing Bundle or key leaves the field at its current value.
        if (args != null) {
            if (args.containsKey(LOCATION_ARG)) {
                location = args.getParcelable(LOCATION_ARG);
            }
            if (args.containsKey(SITE_ID_ARG)) {
                siteId = args.getString(SITE_ID_ARG);
            }
            if (args.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args.getString(SITE_SCHEMA_ARG);
            }
            if (args.containsKey(SITE_ARG)) {
                site = ((Site) args.getSerializable(SITE_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // Runs at once on the main thread, and from other threads it is posted to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // calls implementation of supertype without bothering about result
                    NewSiteMapFragment_.super.setLoadingState(loading);
                }
            }, 0L);
        }
    }

    @Override
    public void enableValidateButton(final boolean b) {
        // Always goes through UiThreadExecutor with zero delay, even when called on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteMapFragment_.super.enableValidateButton(b);
            }
        }, 0L);
    }

    @Override
    protected void onMapReady() {
        // The parent's map setup is posted to the main thread like the other @UiThread methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteMapFragment_.super.onMapReady();
            }
        }, 0L);
    }

    @Override
    public void showActionBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteMapFragment_.super.showActionBar();
            }
        }, 0L);
    }

    @Override
    protected void showSiteDetails(final String siteId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteMapFragment_.super.showSiteDetails(siteId);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<NewSiteMapFragment_.FragmentBuilder_, NewSiteMapFragment>
    {


        @Override
        public NewSiteMapFragment build() {
            // The collected args become the new fragment's arguments, which init_ later copies
            // into fields.
            NewSiteMapFragment_ fragment_ = new NewSiteMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewSiteMapFragment_.FragmentBuilder_ location(LatLng location) {
            args.putParcelable(LOCATION_ARG, location);
            return this;
        }

        public NewSiteMapFragment_.FragmentBuilder_ siteId(String siteId) {
            args.putString(SITE_ID_ARG, siteId);
            return this;
        }

        public NewSiteMapFragment_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        public NewSiteMapFragment_.FragmentBuilder_ site(Site site) {
            args.putSerializable(SITE_ARG, site);
            return this;
        }

    }

}
