/*
 * Subclass that performs the wiring NewSiteFragment declares through annotations. In onCreate it
 * reads the Bundle arguments into fields, fetches the RestClientProxy and RestManager singletons
 * and enables the options menu. After the view is created it finds each widget by id, attaches the
 * Next click listener and calls afterViews. Methods marked for the UI thread are handed to
 * UiThreadExecutor, and nameIsAvailable goes to BackgroundExecutor; each then runs the parent's
 * body. FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads, so a
 * fragment built with it gets its values when it is created.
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
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.rest.RestClientProxy_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewSiteFragment_
        extends NewSiteFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them. Renaming one without the other silently loses that argument.
     */
    public static final String IS_CLEAN_FORM_ARG = "isCleanForm";
    public static final String IS_NEW_COMPETITOR_ARG = "isNewCompetitor";
    public static final String SITE_ARG = "site";
    public static final String SITE_ID_ARG = "siteId";
    public static final String SITE_SCHEMA_ARG = "siteSchema";
    /**
     * Holds the listeners registered while init_ runs and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier points at this instance only during init_ and super.onCreate. That
        // way the registerOnViewChangedListener call in init_ lands on this fragment's notifier,
        // and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, in which case onViewChanged leaves
     * the widget fields null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_site, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so the destroyed hierarchy is not kept alive;
        // NewSiteFragment.onDestroy null-checks the two text fields for this reason.
        super.onDestroyView();
        contentView_ = null;
        etName = null;
        etDescription = null;
        buttonNext = null;
        progressWheel = null;
        progressView = null;
        tvSiteName = null;
    }

    /**
     * Arguments and beans are in place before super.onCreate runs, and well before afterViews
     * reads site or isNewCompetitor.
     */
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
        // Triggers onViewChanged, which binds the widgets and runs afterViews. It must come after
        // onCreateView has set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etName = (EditText) hasViews.internalFindViewById(R.id.etName);
        etDescription = (EditText) hasViews.internalFindViewById(R.id.etDescription);
        buttonNext = (IconButton) hasViews.internalFindViewById(R.id.buttonNext);
        progressWheel = (ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        tvSiteName = (TextView) hasViews.internalFindViewById(R.id.tvSiteName);
        // If the layout has no buttonNext the click binding is skipped, but afterViews still runs.
        if (buttonNext != null) {
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewSiteFragment_.this.buttonNextClicked();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each field is assigned only when its key is present. An absent key keeps the field's
            // default, so isNewCompetitor stays false and site stays null, which means creation
            // mode.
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
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_next_form, menu);
        // Stores the inflated check item in the actionCheck field before the parent adds its own
        // items.
        actionCheck = menu.findItem(R.id.actionCheck);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The check item submits the form through actionCheck, just like the Next button. Other
        // items go to the parent.
        if (item.getItemId() == R.id.actionCheck) {
            actionCheck();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Runs inline when already on the main thread and is posted to it with no delay otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    NewSiteFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    public void requestFocus() {
        // Unlike setLoadingState, there is no main-thread check here; the call is always handed to
        // UiThreadExecutor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteFragment_.super.requestFocus();
            }
        }, 0L);
    }

    @Override
    public void openSubscribeActivity() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteFragment_.super.openSubscribeActivity();
            }
        }, 0L);
    }

    @Override
    public void showPopupSubscribe() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteFragment_.super.showPopupSubscribe();
            }
        }, 0L);
    }

    @Override
    public void openLocationFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteFragment_.super.openLocationFragment();
            }
        }, 0L);
    }

    @Override
    public void clear() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSiteFragment_.super.clear();
            }
        }, 0L);
    }

    @Override
    public void nameIsAvailable(final String name) {
        // Queued under the id nameIsAvailable with no delay and an empty serial. Any throwable is
        // passed to the default uncaught-exception handler rather than ending unseen on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("nameIsAvailable", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewSiteFragment_.super.nameIsAvailable(name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder in which each setter puts one argument into args. build attaches them to a
     * new NewSiteFragment_, the subclass that reads them back in onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewSiteFragment> {


        @Override
        public NewSiteFragment build() {
            NewSiteFragment_ fragment_ = new NewSiteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ site(Site site) {
            args.putSerializable(SITE_ARG, site);
            return this;
        }


        public FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }


        public FragmentBuilder_ siteId(String siteId) {
            args.putString(SITE_ID_ARG, siteId);
            return this;
        }


        public FragmentBuilder_ isCleanForm(boolean isCleanForm) {
            args.putBoolean(IS_CLEAN_FORM_ARG, isCleanForm);
            return this;
        }


        public FragmentBuilder_ isNewCompetitor(boolean isNewCompetitor) {
            args.putBoolean(IS_NEW_COMPETITOR_ARG, isNewCompetitor);
            return this;
        }

    }

}
