/*
 * Wraps SiteDetailsFragment with the AndroidAnnotations wiring it depends on: argument injection,
 * view binding, click routing, the options menu, an upload broadcast receiver, and main-thread
 * dispatch of UI methods. onCreate runs init_ to read the arguments, get the RestManager_ instance
 * and register a receiver for "upload_finish". onCreateView keeps the root view. onViewCreated
 * then triggers onViewChanged, which binds every view field, attaches click listeners and finally
 * calls afterViews. The viewDestroyed_ flag, cleared in onCreateView and set in onDestroyView,
 * lets most posted UI tasks skip their work once the view is gone. FragmentBuilder_ packs the
 * arguments that injectFragmentArguments_ later reads.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.Contact;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SiteDetailsFragment_
    extends SiteDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys read by injectFragmentArguments_; FragmentBuilder_ writes the same strings as
     * literals, so a renamed key must change in both places or the value is silently left unset.
     */
    public final static String SCHEMA_ARG = "schema";
    public final static String IS_JUST_CREATED_ARG = "isJustCreated";
    public final static String COMPETITORS_ARG = "competitors";
    /**
     * Root view from onCreateView, kept so internalFindViewById can search it; null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-fragment notifier; init_ registers this fragment on it, and onViewCreated fires it to
     * run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SITE_ARG = "site";
    /**
     * Starts empty; init_ adds the "upload_finish" action before onCreate registers the receiver,
     * so the action must be added first or nothing would match.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching broadcast's Intent to onUploadFinish; it is registered on the host
     * activity, so it lives from onCreate to onDestroy rather than with the view.
     */
    private final BroadcastReceiver onUploadFinishReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SiteDetailsFragment_.this.onUploadFinish(intent);
        }

    }
    ;
    /**
     * True whenever no view exists: initially, and again after onDestroyView. Volatile because
     * posted tasks read it later on the main thread, while the methods that post them may be
     * called from other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments, manager and options-menu flag are already
        // set when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs while attached; onDestroy does the
        // matching unregister.
        getActivity().registerReceiver(onUploadFinishReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null outside the onCreateView–onDestroyView window, which is why onViewChanged
        // null-checks each view before attaching a listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the fragment_site_detail layout is
        // inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_site_detail, container, false);
        }
        // From here on, tasks posted by the UI wrappers below actually run their parent method.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so a detached view hierarchy is not retained; the fragment
        // may outlive its view, and onViewChanged rebinds all of these on the next onCreateView.
        contentView_ = null;
        tvSiteName = null;
        tvDateLocation = null;
        tvSiteDescription = null;
        tvUpdateMapInfo = null;
        tvRatingInfo = null;
        tvUsefulContactCategory = null;
        tvSiteProfileCategory = null;
        tvLocationCategory = null;
        myGeoActionCollaborate = null;
        myGeoActionSnapshot = null;
        myGeoActionReport = null;
        myGeoMarketAction = null;
        myGeoDisableSiteAction = null;
        tvDetailContactName = null;
        tvDetailContactTel = null;
        tvDetailContactMail = null;
        tvAddUsefullContact = null;
        tvCreatorInfo = null;
        tvCreator = null;
        tvAddress = null;
        tvCountry = null;
        errorTextView = null;
        iconPhoneCreator = null;
        iconMailCreator = null;
        layoutCreator = null;
        layoutAddUsefulContact = null;
        layoutInfoLocation = null;
        layoutDisableSiteAction = null;
        layoutMyGeoActionSnapshot = null;
        layoutCompetitor = null;
        layoutMyGeoActionCollaborate = null;
        myGeoActionReportAction = null;
        layoutmyGeoMarketAction = null;
        layoutListUsefulContacts = null;
        phoneCallLayout = null;
        layoutListUsefulContacts2 = null;
        generalInfos = null;
        competitor = null;
        tradeInfos = null;
        generalInfosBackground = null;
        competitorBackground = null;
        scrollView = null;
        header = null;
        progressGeneral = null;
        progressCompetitor = null;
        progressWheel = null;
        progressView = null;
        ratingBar1 = null;
        // Set last, after all fields are nulled, so checked tasks that run later skip work that
        // would touch the cleared views.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Populates schema, site, isJustCreated and competitors from the arguments bundle.
        injectFragmentArguments_();
        manager = RestManager_.getInstance_(getActivity());
        intentFilter1_.addAction("upload_finish");
        // Required for Android to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the parent finishes its own view setup first; this notification
        // runs onViewChanged(this) synchronously.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments, e.g.
     * builder().site(s).isJustCreated(true).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the inflated layout, so a field stays
        // null instead of throwing; the casts do fail if an id maps to a different widget type.
        tvSiteName = ((TextView) hasViews.internalFindViewById(R.id.tvSiteName));
        tvDateLocation = ((TextView) hasViews.internalFindViewById(R.id.tvDateLocation));
        tvSiteDescription = ((TextView) hasViews.internalFindViewById(R.id.tvSiteDescription));
        tvUpdateMapInfo = ((TextView) hasViews.internalFindViewById(R.id.tvUpdateMapInfo));
        tvRatingInfo = ((TextView) hasViews.internalFindViewById(R.id.tvRatingInfo));
        tvUsefulContactCategory = ((TextView) hasViews.internalFindViewById(R.id.tvUsefulContactCategory));
        tvSiteProfileCategory = ((TextView) hasViews.internalFindViewById(R.id.tvSiteProfileCategory));
        tvLocationCategory = ((TextView) hasViews.internalFindViewById(R.id.tvLocationCategory));
        myGeoActionCollaborate = ((TextView) hasViews.internalFindViewById(R.id.myGeoActionCollaborate));
        myGeoActionSnapshot = ((TextView) hasViews.internalFindViewById(R.id.myGeoActionSnapshot));
        myGeoActionReport = ((TextView) hasViews.internalFindViewById(R.id.myGeoActionReport));
        myGeoMarketAction = ((TextView) hasViews.internalFindViewById(R.id.myGeoMarketAction));
        myGeoDisableSiteAction = ((TextView) hasViews.internalFindViewById(R.id.myGeoDisableSiteAction));
        tvDetailContactName = ((TextView) hasViews.internalFindViewById(R.id.tvDetailContactName));
        tvDetailContactTel = ((TextView) hasViews.internalFindViewById(R.id.tvDetailContactTel));
        tvDetailContactMail = ((TextView) hasViews.internalFindViewById(R.id.tvDetailContactMail));
        tvAddUsefullContact = ((TextView) hasViews.internalFindViewById(R.id.tvAddUsefullContact));
        tvCreatorInfo = ((TextView) hasViews.internalFindViewById(R.id.tvCreatorInfo));
        tvCreator = ((TextView) hasViews.internalFindViewById(R.id.tvCreator));
        tvAddress = ((TextView) hasViews.internalFindViewById(R.id.tvAddress));
        tvCountry = ((TextView) hasViews.internalFindViewById(R.id.tvCountry));
        errorTextView = ((TextView) hasViews.internalFindViewById(R.id.errorTextView));
        iconPhoneCreator = ((IconButton) hasViews.internalFindViewById(R.id.iconPhoneCreator));
        iconMailCreator = ((IconButton) hasViews.internalFindViewById(R.id.iconMailCreator));
        layoutCreator = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutCreator));
        layoutAddUsefulContact = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutAddUsefulContact));
        layoutInfoLocation = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutInfoLocation));
        layoutDisableSiteAction = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutDisableSiteAction));
        layoutMyGeoActionSnapshot = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutMyGeoActionSnapshot));
        layoutCompetitor = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutCompetitor));
        layoutMyGeoActionCollaborate = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutMyGeoActionCollaborate));
        myGeoActionReportAction = ((RelativeLayout) hasViews.internalFindViewById(R.id.myGeoActionReportAction));
        layoutmyGeoMarketAction = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutmyGeoMarketAction));
        layoutListUsefulContacts = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutListUsefulContacts));
        phoneCallLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.phoneCallLayout));
        layoutListUsefulContacts2 = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutListUsefulContacts2));
        generalInfos = ((ImageView) hasViews.internalFindViewById(R.id.generalInfos));
        competitor = ((ImageView) hasViews.internalFindViewById(R.id.competitor));
        tradeInfos = ((ImageView) hasViews.internalFindViewById(R.id.tradeInfos));
        generalInfosBackground = ((ImageView) hasViews.internalFindViewById(R.id.generalInfosBackground));
        competitorBackground = ((ImageView) hasViews.internalFindViewById(R.id.competitorBackground));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        header = ((SiteHeaderView) hasViews.internalFindViewById(R.id.header));
        progressGeneral = ((ProgressPieView) hasViews.internalFindViewById(R.id.progressGeneral));
        progressCompetitor = ((ProgressPieView) hasViews.internalFindViewById(R.id.progressCompetitor));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        progressView = hasViews.internalFindViewById(R.id.progressView);
        ratingBar1 = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar1));
        // These three views get only click listeners and no field, so they stay as locals.
        View view_buttonAddPhoto = hasViews.internalFindViewById(R.id.buttonAddPhoto);
        View view_pictoLocalisation = hasViews.internalFindViewById(R.id.pictoLocalisation);
        View view_tradeInfosBackground = hasViews.internalFindViewById(R.id.tradeInfosBackground);
        // Click handlers call through this subclass; several targets, such as
        // iconPhoneCreatorClicked, are overridden below to post to the main thread, so the
        // parent's handler runs slightly after the click rather than inside it.
        if (iconPhoneCreator!= null) {
            iconPhoneCreator.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.iconPhoneCreatorClicked();
                }

            }
            );
        }
        if (iconMailCreator!= null) {
            iconMailCreator.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.iconMailCreatorClicked();
                }

            }
            );
        }
        if (layoutAddUsefulContact!= null) {
            layoutAddUsefulContact.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.layoutAddUsefulContactClicked();
                }

            }
            );
        }
        if (view_buttonAddPhoto!= null) {
            view_buttonAddPhoto.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.buttonAddPhotoClicked();
                }

            }
            );
        }
        if (view_pictoLocalisation!= null) {
            view_pictoLocalisation.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.pictoLocalisationClicked();
                }

            }
            );
        }
        if (tvUpdateMapInfo!= null) {
            tvUpdateMapInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.tvUpdateMapInfoClicked();
                }

            }
            );
        }
        if (layoutDisableSiteAction!= null) {
            layoutDisableSiteAction.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.layoutDisableSiteActionClicked();
                }

            }
            );
        }
        if (generalInfosBackground!= null) {
            generalInfosBackground.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.generalInfosBackgroundClicked();
                }

            }
            );
        }
        if (layoutCompetitor!= null) {
            layoutCompetitor.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.layoutCompetitorClicked();
                }

            }
            );
        }
        if (view_tradeInfosBackground!= null) {
            view_tradeInfosBackground.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.tradeInfosBackgroundClicked();
                }

            }
            );
        }
        if (layoutMyGeoActionSnapshot!= null) {
            layoutMyGeoActionSnapshot.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.layoutMyGeoActionSnapshot();
                }

            }
            );
        }
        if (myGeoActionReportAction!= null) {
            myGeoActionReportAction.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.myGeoActionReportActionClicked();
                }

            }
            );
        }
        if (layoutmyGeoMarketAction!= null) {
            layoutmyGeoMarketAction.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.layoutmyGeoMarketActionClicked();
                }

            }
            );
        }
        if (layoutMyGeoActionCollaborate!= null) {
            layoutMyGeoActionCollaborate.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SiteDetailsFragment_.this.layoutMyGeoActionCollaborateClicked();
                }

            }
            );
        }
        // Called last, once every field above is bound and every listener attached, so afterViews
        // can rely on the views being set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key absent, the matching field keeps whatever value the
        // parent class gave it.
        if (args_!= null) {
            if (args_.containsKey(SCHEMA_ARG)) {
                schema = args_.getString(SCHEMA_ARG);
            }
            if (args_.containsKey(SITE_ARG)) {
                site = args_.getString(SITE_ARG);
            }
            if (args_.containsKey(IS_JUST_CREATED_ARG)) {
                isJustCreated = args_.getBoolean(IS_JUST_CREATED_ARG);
            }
            if (args_.containsKey(COMPETITORS_ARG)) {
                // Unchecked cast of the stored Serializable; a value stored under this key that is
                // not an ArrayList would throw ClassCastException here.
                competitors = ((ArrayList<Competitor> ) args_.getSerializable(COMPETITORS_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_site_detail, menu);
        // Menu item references are kept so the parent can change them later, for example from
        // updateBookmark.
        actionBookmark = menu.findItem(R.id.actionBookmark);
        actionEdit = menu.findItem(R.id.actionEdit);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the two known items; any other id falls through to the parent.
        switch (item.getItemId()) {
            case R.id.actionEdit:
                actionEdit();
                return true;
            case R.id.actionBookmark:
                actionBookmark();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy while the activity is still reachable, pairing with
        // the register in onCreate.
        getActivity().unregisterReceiver(onUploadFinishReceiver_);
        super.onDestroy();
    }

    @Override
    protected void showError() {
        // Hands the call to the main thread with zero delay; even when already on the main thread
        // it runs later, by which time the view may have been destroyed, hence the flag check.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.showError();
                }
            }
        }
        , 0);
    }

    @Override
    public void updateView() {
        // Same pattern as showError: deferred to the main thread and skipped if the view is gone
        // when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.updateView();
                }
            }
        }
        , 0);
    }

    @Override
    public void updateBookmark(final boolean bookmark) {
        // bookmark is captured as a final local so the deferred task uses the value passed at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.updateBookmark(bookmark);
                }
            }
        }
        , 0);
    }

    @Override
    public void layoutAddUsefulContactClicked() {
        // Also reached from the layoutAddUsefulContact click listener, so a click arriving just
        // before the view is destroyed does nothing.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.layoutAddUsefulContactClicked();
                }
            }
        }
        , 0);
    }

    /**
     * setFonts and the progress and image-color methods below all follow the same deferred,
     * view-checked pattern.
     */
    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.setFonts();
                }
            }
        }
        , 0);
    }

    @Override
    public void updateProgressGeneral() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.updateProgressGeneral();
                }
            }
        }
        , 0);
    }

    @Override
    public void updateProgressCompetitor() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.updateProgressCompetitor();
                }
            }
        }
        , 0);
    }

    @Override
    protected void checkImageColorGeneralInfosFromData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.checkImageColorGeneralInfosFromData();
                }
            }
        }
        , 0);
    }

    @Override
    protected void checkImageColorCompetitorFromData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!SiteDetailsFragment_.this.viewDestroyed_) {
                    SiteDetailsFragment_.super.checkImageColorCompetitorFromData();
                }
            }
        }
        , 0);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Runs at once when already on the main thread and posts otherwise; unlike the methods
        // above there is no viewDestroyed_ check on either path.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SiteDetailsFragment_.super.setLoadingState(active);
                }
            }
            , 0);
        }
    }

    @Override
    public void iconPhoneCreatorClicked() {
        // Deferred to the main thread with no viewDestroyed_ check, so the parent method runs even
        // if onDestroyView has already nulled the view fields; the same holds for the methods down
        // to retrieveContactsFromAdressBook.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteDetailsFragment_.super.iconPhoneCreatorClicked();
            }
        }
        , 0);
    }

    @Override
    public void iconMailCreatorClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteDetailsFragment_.super.iconMailCreatorClicked();
            }
        }
        , 0);
    }

    @Override
    public void buttonAddPhotoClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteDetailsFragment_.super.buttonAddPhotoClicked();
            }
        }
        , 0);
    }

    @Override
    public void addNewUsefulContact(final Contact contact) {
        // contact is captured as final and passed unchanged to the parent when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteDetailsFragment_.super.addNewUsefulContact(contact);
            }
        }
        , 0);
    }

    @Override
    void configureMap() {
        // Same direct-or-post choice as setLoadingState: synchronous on the main thread, otherwise
        // queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.configureMap();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SiteDetailsFragment_.super.configureMap();
                }
            }
            , 0);
        }
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        // The result is always handled later on the main thread instead of inside the
        // onActivityResult callback; the three arguments are captured as finals.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteDetailsFragment_.super.onActivityResult(reqCode, resultCode, data);
            }
        }
        , 0);
    }

    @Override
    public void retrieveContactsFromAdressBook(final int resultCode, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteDetailsFragment_.super.retrieveContactsFromAdressBook(resultCode, data);
            }
        }
        , 0);
    }

    /**
     * Fluent builder over the inherited args bundle; each setter returns this, so calls chain, and
     * only the keys actually set end up in the bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SiteDetailsFragment>
    {


        @Override
        public SiteDetailsFragment build() {
            // Creates the subclass, not SiteDetailsFragment, so the injection and wiring above
            // apply; the declared return type is the parent.
            SiteDetailsFragment_ fragment_ = new SiteDetailsFragment_();
            // Arguments must be attached before the fragment is added, because onCreate reads them
            // through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling a setter twice overwrites the earlier value, since each one puts into the same
         * key.
         */
        public FragmentBuilder_ schema(String schema) {
            args.putString("schema", schema);
            return this;
        }

        public FragmentBuilder_ site(String site) {
            args.putString("site", site);
            return this;
        }

        public FragmentBuilder_ isJustCreated(boolean isJustCreated) {
            args.putBoolean("isJustCreated", isJustCreated);
            return this;
        }

        /**
         * Stored as Serializable and read back by injectFragmentArguments_ with a cast to
         * ArrayList<Competitor>.
         */
        public FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable("competitors", competitors);
            return this;
        }

    }

}
