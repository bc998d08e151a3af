/*
 * Wraps NewCompetitorLocationFragment with its lifecycle wiring. onCreate injects the arguments
 * and the geocoder and REST helpers. onCreateView keeps or inflates the location layout, and
 * onViewChanged binds the address fields, the search-location row and the Next button, then calls
 * afterViews and afterView in that order. Form, toast, progress and navigation methods are
 * re-routed onto the main thread. The two geocoding directions, address to location and location
 * to address, run on background threads. FragmentBuilder_ writes each argument under the keys
 * injectFragmentArguments_ reads, including the edit-mode flag that controls pre-filling.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.GeocoderRestManager_;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Address;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewCompetitorLocationFragment_
    extends NewCompetitorLocationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; both sides must use the
     * same string for a value to arrive.
     */
    public final static String COMPETITORS_ARG = "competitors";
    public final static String COMPETITOR_ARG = "competitor";
    public final static String SITE_ARG = "site";
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public final static String SITE_ID_ARG = "siteId";
    public final static String SITE_SCHEMA_ARG = "siteSchema";
    public final static String IS_EDIT_MODE_ARG = "isEditMode";
    /**
     * Root view, set in onCreateView and cleared in onDestroyView; lookups return null outside
     * that span.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so init_ registers onViewChanged with it, and restores
        // the previous notifier once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and helpers are in place before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when no view exists, which the null checks in onViewChanged guard against.
        return ((T)(contentView_ == null ? null : contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept; the location layout is inflated only as a
        // fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_site_location, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every field bound in onViewChanged so the discarded hierarchy is not held; they
        // are bound again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        tvFillInWithLoc = null;
        layoutSearchLocation = null;
        progressView = null;
        etAddress = null;
        etAddresNext = null;
        etPostalCode = null;
        etCity = null;
        etCountry = null;
        progressWheel = null;
        buttonNext = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both helpers are obtained with the host activity; getActivity is available here because
        // onCreate runs after the fragment is attached.
        geocoderRestManager = GeocoderRestManager_.getInstance_(getActivity());
        manager = RestManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewCompetitorLocationFragment_.FragmentBuilder_ builder() {
        return new NewCompetitorLocationFragment_.FragmentBuilder_();
    }

    /**
     * Binds all view fields first, then wires clicks, and only then calls the after-view hooks,
     * which read those fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvFillInWithLoc = ((TextView) hasViews.internalFindViewById(R.id.tvFillInWithLoc));
        layoutSearchLocation = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSearchLocation));
        progressView = ((RelativeLayout) hasViews.internalFindViewById(R.id.progressView));
        etAddress = ((EditText) hasViews.internalFindViewById(R.id.etAddress));
        etAddresNext = ((EditText) hasViews.internalFindViewById(R.id.etAddresNext));
        etPostalCode = ((EditText) hasViews.internalFindViewById(R.id.etPostalCode));
        etCity = ((EditText) hasViews.internalFindViewById(R.id.etCity));
        etCountry = ((EditText) hasViews.internalFindViewById(R.id.etCountry));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        buttonNext = ((IconButton) hasViews.internalFindViewById(R.id.buttonNext));
        if (layoutSearchLocation!= null) {
            // Tapping the search-location row calls layoutSearchLocationClicked.
            layoutSearchLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewCompetitorLocationFragment_.this.layoutSearchLocationClicked();
                }
            });
        }
        if (buttonNext != null) {
            buttonNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewCompetitorLocationFragment_.this.buttonNextClicked();
                }
            });
        }
        if (buttonNext != null) {
            // This second assignment replaces the listener set just above, since a view holds one
            // click listener; both call buttonNextClicked.
            buttonNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewCompetitorLocationFragment_.this.buttonNextClicked();
                }
            });
        }
        // The inherited setup runs before the competitor pre-fill in afterView. The pre-fill
        // itself is queued through fillInForm, so the fields are filled after this method returns.
        afterViews();
        afterView();
    }

    /**
     * Only keys present in the Bundle overwrite fields; isEditMode keeps false when its key is
     * absent, and null arguments change nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SITE_ARG)) {
                site = ((Site) args.getSerializable(SITE_ARG));
            }
            if (args.containsKey(SITE_ID_ARG)) {
                siteId = args.getString(SITE_ID_ARG);
            }
            if (args.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args.getString(SITE_SCHEMA_ARG);
            }
            if (args.containsKey(COMPETITOR_ARG)) {
                competitor = ((CompetitorDetails) args.getSerializable(COMPETITOR_ARG));
            }
            if (args.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args.getSerializable(SITE_DETAILS_ARG));
            }
            if (args.containsKey(COMPETITORS_ARG)) {
                competitors = ((ArrayList<Competitor> ) args.getSerializable(COMPETITORS_ARG));
            }
            if (args.containsKey(IS_EDIT_MODE_ARG)) {
                isEditMode = args.getBoolean(IS_EDIT_MODE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_next_form, menu);
        // Kept so the base class can reach the check item; the item is stored before super runs.
        actionCheck = menu.findItem(R.id.actionCheck);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The check item is handled here and reported as consumed; everything else goes to the
        // superclass.
        if (item.getItemId() == R.id.actionCheck) {
            actionCheck();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Runs inline on the main thread and is queued from any other thread, so background
        // geocoding can toggle loading safely.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NewCompetitorLocationFragment_.super.setLoadingState(active);
                }

            }, 0L);
        }
    }

    @Override
    public void showToastMessage(final Context context, final String message, final int toastDuration) {
        // Always queued, so background callers can show a toast; the toast appears on a later
        // main-loop turn.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorLocationFragment_.super.showToastMessage(context, message, toastDuration);
            }

        }, 0L);
    }

    @Override
    public void fillInForm(final Address address) {
        // Queued to the main thread, so the fields are not yet filled when this returns, even for
        // a main-thread caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorLocationFragment_.super.fillInForm(address);
            }

        }, 0L);
    }

    @Override
    public void startProgressWheel() {
        // Queued to the main thread. In buttonNextClicked the background lookup is started right
        // after this, so that lookup may begin before the wheel starts.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorLocationFragment_.super.startProgressWheel();
            }

        }, 0L);
    }

    @Override
    public void stopProgressWheel() {
        // Queued to the main thread, so it can be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorLocationFragment_.super.stopProgressWheel();
            }

        }, 0L);
    }

    @Override
    public void openMapFragment(final LatLng latLng) {
        // Two nested posts: the outer task runs on a later main-loop turn and queues the inner
        // one, so the map step opens at least two turns after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        NewCompetitorLocationFragment_.super.openMapFragment(latLng);
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    public void getAddressFromLocation(final Location location) {
        // The reverse lookup from a Location runs on a background thread and returns at once; an
        // exception goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("adresseFromLocation", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewCompetitorLocationFragment_.super.getAddressFromLocation(location);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getLocationFromAddress() {
        // Geocoding of the form address runs on a background thread; buttonNextClicked calls this
        // only when no location is known yet.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("locationFromAdress", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewCompetitorLocationFragment_.super.getLocationFromAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fills the inherited Bundle that build attaches to a new NewCompetitorLocationFragment_; the
     * last value set for a key wins.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NewCompetitorLocationFragment_.FragmentBuilder_, NewCompetitorLocationFragment>
    {


        @Override
        public NewCompetitorLocationFragment build() {
            // The concrete class is created so the argument injection and view binding above take
            // effect.
            NewCompetitorLocationFragment_ fragment_ = new NewCompetitorLocationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewCompetitorLocationFragment_.FragmentBuilder_ site(Site site) {
            args.putSerializable(SITE_ARG, site);
            return this;
        }

        public NewCompetitorLocationFragment_.FragmentBuilder_ siteId(String siteId) {
            args.putString(SITE_ID_ARG, siteId);
            return this;
        }

        public NewCompetitorLocationFragment_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        public NewCompetitorLocationFragment_.FragmentBuilder_ competitor(CompetitorDetails competitor) {
            args.putSerializable(COMPETITOR_ARG, competitor);
            return this;
        }

        public NewCompetitorLocationFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

        public NewCompetitorLocationFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

        /**
         * Set to true to make afterView pre-fill the form from the competitor's address.
         */
        public NewCompetitorLocationFragment_.FragmentBuilder_ isEditMode(boolean isEditMode) {
            args.putBoolean(IS_EDIT_MODE_ARG, isEditMode);
            return this;
        }

    }

}
