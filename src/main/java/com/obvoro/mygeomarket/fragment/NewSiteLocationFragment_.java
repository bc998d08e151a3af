/*
 * Subclass that puts the annotations of NewSiteLocationFragment into effect. In onCreate it reads
 * the fragment arguments and obtains the REST manager beans before the superclass runs. After the
 * view is created it binds views and click listeners, then calls afterViews. It routes the check
 * menu item, sends UI-thread methods through UiThreadExecutor and background methods through
 * BackgroundExecutor. FragmentBuilder_ writes site, siteId and siteSchema into the argument
 * bundle, and injectFragmentArguments_ reads them back under the same keys.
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
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewSiteLocationFragment_
        extends NewSiteLocationFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; changing one side
     * alone would make the arguments read as absent.
     */
    public static final String SITE_ARG = "site";

    public static final String SITE_ID_ARG = "siteId";

    public static final String SITE_SCHEMA_ARG = "siteSchema";


    /**
     * Root view of the current view lifecycle; view lookups return null while it is unset.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the listener registration in init_ goes to this
        // fragment's notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view if it returns one, and otherwise inflates the
        // fragment_new_site_location layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_site_location, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // All view references are cleared because the fragment instance can outlive its views, for
        // example while on the back stack.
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
        // Arguments are injected before super.onCreate, so the fields are already set when the
        // lifecycle continues.
        injectFragmentArguments_();
        geocoderRestManager = GeocoderRestManager_.getInstance_(getActivity());
        manager = RestManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds views and only then calls afterViews, so afterViews
        // sees bound views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each listener is attached only if its view was found in the layout; afterViews runs last,
     * after every field is assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvFillInWithLoc = hasViews.internalFindViewById(R.id.tvFillInWithLoc);
        layoutSearchLocation = hasViews.internalFindViewById(R.id.layoutSearchLocation);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        etAddress = hasViews.internalFindViewById(R.id.etAddress);
        etAddresNext = hasViews.internalFindViewById(R.id.etAddresNext);
        etPostalCode = hasViews.internalFindViewById(R.id.etPostalCode);
        etCity = hasViews.internalFindViewById(R.id.etCity);
        etCountry = hasViews.internalFindViewById(R.id.etCountry);
        progressWheel = hasViews.internalFindViewById(R.id.progressWheel);
        buttonNext = hasViews.internalFindViewById(R.id.buttonNext);
        if (layoutSearchLocation != null) {
            layoutSearchLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewSiteLocationFragment_.this.layoutSearchLocationClicked();
                }
            });
        }
        if (buttonNext != null) {
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewSiteLocationFragment_.this.buttonNextClicked();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys missing from the bundle leave their fields unchanged, which for a fresh fragment
        // means null.
        if (args_!= null) {
            if (args_.containsKey(SITE_ARG)) {
                site = (Site) args_.getSerializable(SITE_ARG);
            }
            if (args_.containsKey(SITE_ID_ARG)) {
                siteId = args_.getString(SITE_ID_ARG);
            }
            if (args_.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args_.getString(SITE_SCHEMA_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_next_form, menu);
        // Keeps a reference to the check item after inflating the options menu.
        actionCheck = menu.findItem(R.id.actionCheck);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The check item is consumed here; any other item goes to the superclass.
        if (itemId_ == R.id.actionCheck) {
            actionCheck();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Called directly on the main thread and posted from any other thread, so callers may use
        // it from background callbacks.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    NewSiteLocationFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewSiteLocationFragment> {


        @Override
        public NewSiteLocationFragment build() {
            NewSiteLocationFragment_ fragment_ = new NewSiteLocationFragment_();
            // The builder's bundle becomes the fragment arguments, which init_ reads back during
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ site(Site site) {
            args.putSerializable(SITE_ARG, site);
            return this;
        }

        public FragmentBuilder_ siteId(String siteId) {
            args.putString(SITE_ID_ARG, siteId);
            return this;
        }

        public FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

    }

    @Override
    public void showToastMessage(final Context context, final String message, final int toastDuration) {
        // Always posted with no delay, even when already on the main thread, so the toast appears
        // after the current UI work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteLocationFragment_.super.showToastMessage(context, message, toastDuration);
            }
        }, 0L);
    }

    @Override
    public void fillInForm(final Address address) {
        // Lets reverse-geocode callbacks on background threads fill the form; the superclass
        // method runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteLocationFragment_.super.fillInForm(address);
            }
        }, 0L);
    }

    @Override
    public void startProgressWheel() {
        // Posted rather than run inline, so the wheel starts on a later main-loop pass, including
        // when it is called from the UI.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteLocationFragment_.super.startProgressWheel();
            }
        }, 0L);
    }

    @Override
    public void stopProgressWheel() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteLocationFragment_.super.stopProgressWheel();
            }
        }, 0L);
    }

    @Override
    public void openMapFragment(final LatLng latLng) {
        // Lets the geocode callback open the map fragment from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteLocationFragment_.super.openMapFragment(latLng);
            }
        }, 0L);
    }

    @Override
    public void getAddressFromLocation(final Location location) {
        // Runs under the task id adresseFromLocation; any Throwable from the superclass is handed
        // to the thread's default uncaught handler instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("adresseFromLocation", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewSiteLocationFragment_.super.getAddressFromLocation(location);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getLocationFromAddress() {
        // Runs under the task id locationFromAdress, with errors passed to the default uncaught
        // handler as above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("locationFromAdress", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewSiteLocationFragment_.super.getLocationFromAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
