/*
 * Wires NewCompetitorMapFragment into its runtime: it reads fragment arguments from the bundle,
 * looks up views, binds click listeners and moves selected calls onto the main thread. onCreate
 * installs this instance's notifier. It then runs init_, which registers the listener, injects
 * arguments and fetches the LocationManager and RestManager, all before the base onCreate runs.
 * Once the view exists, onViewCreated fires the notifier, so onViewChanged binds buttonValidate
 * and carte_mode and then calls afterViews. FragmentBuilder_ writes arguments under the same keys
 * that injectFragmentArguments_ reads, so a built fragment gets its fields back when it is
 * created.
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
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.SiteDetails;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewCompetitorMapFragment_ extends NewCompetitorMapFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Each key is written by one builder setter and read back in injectFragmentArguments_; a key
     * absent from the bundle leaves its field untouched.
     */
    public static final String LOCATION_ARG = "location";

    public static final String SITE_ID_ARG = "siteId";

    public static final String SITE_SCHEMA_ARG = "siteSchema";

    public static final String SITE_ARG = "site";

    public static final String COMPETITOR_ARG = "competitor";

    public static final String IS_EDIT_MODE_ARG = "isEditMode";

    public static final String SITE_DETAILS_ARG = "siteDetails";

    public static final String COMPETITORS_ARG = "competitors";

    /**
     * Root view kept from onCreateView and cleared in onDestroyView; internalFindViewById searches
     * only inside it.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call in
        // init_ attach to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments, locationManager and restManager are already
        // set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks each view for null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        restManager = RestManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base class has set up the view, so listeners bind to the inflated
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null and its listener is skipped; afterViews
        // still runs.
        View buttonValidateView = hasViews.internalFindViewById(R.id.buttonValidate);
        View carte_modeView = hasViews.internalFindViewById(R.id.carte_mode);
        if (buttonValidateView != null) {
            buttonValidateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonValidateClicked();
                }
            });
            buttonValidateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonValidateClicked();
                }
            });
        }
        if (carte_modeView != null) {
            carte_modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    carte_modeClicked();
                }
            });
        }
        // Called on each view creation, after the click listeners are attached.
        afterViews();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments every field keeps its default. With arguments only the keys present
        // overwrite fields, so an omitted isEditMode stays false.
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
                site = (Site) args.getSerializable(SITE_ARG);
            }
            if (args.containsKey(COMPETITOR_ARG)) {
                competitor = (CompetitorDetails) args.getSerializable(COMPETITOR_ARG);
            }
            if (args.containsKey(IS_EDIT_MODE_ARG)) {
                isEditMode = args.getBoolean(IS_EDIT_MODE_ARG);
            }
            if (args.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = (SiteDetails) args.getSerializable(SITE_DETAILS_ARG);
            }
            if (args.containsKey(COMPETITORS_ARG)) {
                // Unchecked cast: the stored Serializable is expected to be the ArrayList put
                // there by the competitors setter.
                competitors = (ArrayList<Competitor>) args.getSerializable(COMPETITORS_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the base method is called directly; from any other thread the call is
        // posted with zero delay and runs later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    NewCompetitorMapFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    public void enableValidateButton(final boolean enable) {
        // Posts even when called from the main thread, and the posted task posts again. The base
        // method therefore runs after two passes through the main queue, never immediately.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        NewCompetitorMapFragment_.super.enableValidateButton(enable);
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    protected void onMapReady() {
        // Posted with zero delay whatever the calling thread, so the base onMapReady runs
        // asynchronously on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewCompetitorMapFragment_.super.onMapReady();
            }
        }, 0L);
    }

    @Override
    public void showActionBar() {
        // Uses the same double posting as enableValidateButton.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        NewCompetitorMapFragment_.super.showActionBar();
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    protected void showSiteDetails(final String idSite) {
        // idSite is final so the posted task can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewCompetitorMapFragment_.super.showSiteDetails(idSite);
            }
        }, 0L);
    }


    /**
     * Collects arguments in the inherited args bundle, and each setter returns this for chaining,
     * as in builder().competitor(c).isEditMode(true).siteSchema(s).build().
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewCompetitorMapFragment> {

        @Override
        public NewCompetitorMapFragment build() {
            // Creates the subclass rather than the base class, so the argument injection and
            // thread dispatch above apply. The bundle is attached before the fragment is returned.
            NewCompetitorMapFragment_ fragment_ = new NewCompetitorMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * LatLng goes in as a Parcelable, the ids and schema as strings, and the model objects and
         * list as Serializable, matching the getters in injectFragmentArguments_.
         */
        public FragmentBuilder_ location(LatLng location) {
            args.putParcelable(NewCompetitorMapFragment_.LOCATION_ARG, location);
            return this;
        }

        public FragmentBuilder_ siteId(String siteId) {
            args.putString(NewCompetitorMapFragment_.SITE_ID_ARG, siteId);
            return this;
        }

        public FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(NewCompetitorMapFragment_.SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        public FragmentBuilder_ site(Site site) {
            args.putSerializable(NewCompetitorMapFragment_.SITE_ARG, site);
            return this;
        }

        public FragmentBuilder_ competitor(CompetitorDetails competitor) {
            args.putSerializable(NewCompetitorMapFragment_.COMPETITOR_ARG, competitor);
            return this;
        }

        /**
         * Leaving this setter out keeps isEditMode false, so validation then sends an add request.
         */
        public FragmentBuilder_ isEditMode(boolean isEditMode) {
            args.putBoolean(NewCompetitorMapFragment_.IS_EDIT_MODE_ARG, isEditMode);
            return this;
        }

        public FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(NewCompetitorMapFragment_.SITE_DETAILS_ARG, siteDetails);
            return this;
        }

        public FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(NewCompetitorMapFragment_.COMPETITORS_ARG, competitors);
            return this;
        }
    }
}
