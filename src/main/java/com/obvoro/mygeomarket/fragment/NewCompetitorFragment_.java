/*
 * Wraps NewCompetitorFragment with the lifecycle wiring it depends on. onCreate copies the
 * fragment arguments into the inherited fields and fetches the REST helpers. onCreateView keeps or
 * inflates the layout, and onViewCreated triggers onViewChanged, which binds the views and the
 * Next button and then calls afterViews. Several inherited UI methods are re-routed so their
 * bodies run on the main thread, and nameIsAvailable is moved to a background thread. The nested
 * FragmentBuilder_ stores each argument in a Bundle under the same keys that
 * injectFragmentArguments_ reads back.
 */
package com.obvoro.mygeomarket.fragment;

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
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.rest.RestClientProxy_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewCompetitorFragment_
    extends NewCompetitorFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ setters and injectFragmentArguments_; renaming one
     * side alone makes the matching field stop receiving its value.
     */
    public final static String COMPETITORS_ARG = "competitors";
    public final static String COMPETITOR_ARG = "competitor";
    public final static String COMPETITOR_MAIN_SITE_ARG = "competitorMainSite";
    public final static String IS_CLEAN_FORM_ARG = "isCleanForm";
    public final static String IS_NEW_COMPETITOR_ARG = "isNewCompetitor";
    public final static String SITE_ARG = "site";
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public final static String SITE_ID_ARG = "siteId";
    public final static String SITE_SCHEMA_ARG = "siteSchema";
    /**
     * Root view returned from onCreateView; it is null before that call and after onDestroyView,
     * and internalFindViewById depends on it.
     */
    private View contentView_;
    /**
     * Collects listeners registered during init_ and fires them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed as the current one so the registration inside
        // init_ attaches to it. The previous one is put back after super.onCreate, so later
        // registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees injected arguments, helpers
        // and the options-menu flag.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it was destroyed, which is why onViewChanged
        // checks buttonNext before using it.
        return ((T)(contentView_ == null ? null : contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated here only when super returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_new_site, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old hierarchy be released while the fragment
        // instance lives on, for example on the back stack; onViewChanged fills them again when a
        // new view is created.
        super.onDestroyView();
        contentView_ = null;
        etName = null;
        etDescription = null;
        buttonNext = null;
        progressWheel = null;
        progressView = null;
        tvSiteName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restClientProxy = RestClientProxy_.getInstance_(getActivity());
        restManager = RestManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the registered listener, this fragment; lookups succeed because
        // contentView_ was set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewCompetitorFragment_.FragmentBuilder_ builder() {
        return new NewCompetitorFragment_.FragmentBuilder_();
    }

    /**
     * Binds every view field by id, then calls afterViews last so that method can use all of them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etName = ((EditText) hasViews.internalFindViewById(R.id.etName));
        etDescription = ((EditText) hasViews.internalFindViewById(R.id.etDescription));
        buttonNext = ((IconButton) hasViews.internalFindViewById(R.id.buttonNext));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        progressView = ((View) hasViews.internalFindViewById(R.id.progressView));
        tvSiteName = ((TextView) hasViews.internalFindViewById(R.id.tvSiteName));
        if (buttonNext != null) {
            // Routes Next clicks to buttonNextClicked.
            buttonNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewCompetitorFragment_.this.buttonNextClicked();
                }
            });
        }
        if (buttonNext != null) {
            // A view keeps a single click listener, so this replaces the listener set just above;
            // both call buttonNextClicked.
            buttonNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewCompetitorFragment_.this.buttonNextClicked();
                }
            });
        }
        afterViews();
    }

    /**
     * Only keys present in the Bundle overwrite a field, so a field keeps its declared default
     * when the builder setter was not called. With no arguments at all, nothing changes.
     * Serializable values are cast to their field types.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SITE_ARG)) {
                site = ((Site) args.getSerializable(SITE_ARG));
            }
            if (args.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args.getString(SITE_SCHEMA_ARG);
            }
            if (args.containsKey(SITE_ID_ARG)) {
                siteId = args.getString(SITE_ID_ARG);
            }
            if (args.containsKey(IS_CLEAN_FORM_ARG)) {
                isCleanForm = args.getBoolean(IS_CLEAN_FORM_ARG);
            }
            if (args.containsKey(IS_NEW_COMPETITOR_ARG)) {
                isNewCompetitor = args.getBoolean(IS_NEW_COMPETITOR_ARG);
            }
            if (args.containsKey(COMPETITOR_MAIN_SITE_ARG)) {
                competitorMainSite = args.getString(COMPETITOR_MAIN_SITE_ARG);
            }
            if (args.containsKey(COMPETITOR_ARG)) {
                competitor = ((CompetitorDetails) args.getSerializable(COMPETITOR_ARG));
            }
            if (args.containsKey(COMPETITORS_ARG)) {
                competitors = ((ArrayList<Competitor> ) args.getSerializable(COMPETITORS_ARG));
            }
            if (args.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args.getSerializable(SITE_DETAILS_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // actionCheck is stored before super runs so the base implementation can already refer to
        // the menu item.
        inflater.inflate(R.menu.menu_next_form, menu);
        actionCheck = menu.findItem(R.id.actionCheck);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the actionCheck item is consumed here; any other item goes to the superclass.
        if (item.getItemId() == R.id.actionCheck) {
            actionCheck();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // The thread is checked at call time: on the main thread the base method runs at once,
        // elsewhere it is queued to the main thread and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NewCompetitorFragment_.super.setLoadingState(active);
                }

            }, 0L);
        }
    }

    @Override
    public void requestFocus() {
        // Always queued, even when called from the main thread, so the focus change happens after
        // the current message finishes, not before this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorFragment_.super.requestFocus();
            }

        }, 0L);
    }

    @Override
    public void openSubscribeActivity() {
        // Queued to the main thread like requestFocus, so the caller returns before the activity
        // is opened.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorFragment_.super.openSubscribeActivity();
            }

        }, 0L);
    }

    @Override
    public void showPopupSubscribe() {
        // Queued to the main thread; the popup appears on a later main-loop turn.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorFragment_.super.showPopupSubscribe();
            }

        }, 0L);
    }

    @Override
    public void openLocationFragment() {
        // Queued to the main thread, so the navigation happens after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorFragment_.super.openLocationFragment();
            }

        }, 0L);
    }

    @Override
    public void clear() {
        // Queued to the main thread, so the form is not yet cleared when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCompetitorFragment_.super.clear();
            }

        }, 0L);
    }

    @Override
    public void nameIsAvailable(final String name) {
        // The base method runs on a background thread, so the caller returns at once. Any view
        // work it does should go through the overrides above that post to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("nameIsAvailable", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewCompetitorFragment_.super.nameIsAvailable(name);
                } catch (Throwable e) {
                    // A throwable is handed to the default uncaught-exception handler instead of
                    // being dropped silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments into the Bundle inherited from FragmentBuilder; setting the same argument
     * twice keeps the last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NewCompetitorFragment_.FragmentBuilder_, NewCompetitorFragment>
    {


        @Override
        public NewCompetitorFragment build() {
            // Creates the concrete class so the wiring above is in place; the arguments are read
            // back in onCreate.
            NewCompetitorFragment_ fragment_ = new NewCompetitorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewCompetitorFragment_.FragmentBuilder_ site(Site site) {
            args.putSerializable(SITE_ARG, site);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ siteId(String siteId) {
            args.putString(SITE_ID_ARG, siteId);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ isCleanForm(boolean isCleanForm) {
            args.putBoolean(IS_CLEAN_FORM_ARG, isCleanForm);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ isNewCompetitor(boolean isNewCompetitor) {
            args.putBoolean(IS_NEW_COMPETITOR_ARG, isNewCompetitor);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ competitorMainSite(String competitorMainSite) {
            args.putString(COMPETITOR_MAIN_SITE_ARG, competitorMainSite);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ competitor(CompetitorDetails competitor) {
            args.putSerializable(COMPETITOR_ARG, competitor);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

        public NewCompetitorFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

    }

}
