/*
 * Subclasses CompetitorDetailsFragment to fill in its fields and route its callbacks. onCreate
 * copies the Bundle arguments into the parent's fields and registers a broadcast receiver for
 * "upload_finish" that stays registered until onDestroy. Once the view exists, onViewChanged looks
 * up every view field, attaches click listeners and calls afterViews. Many parent methods are
 * overridden to hand their work to the main thread through UiThreadExecutor, and most of those
 * skip the work once the view is gone, as tracked by viewDestroyed_. FragmentBuilder_ writes
 * arguments under the same keys that injectFragmentArguments_ reads back.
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
import android.widget.EditText;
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
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompetitorDetailsFragment_
    extends CompetitorDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; renaming one key changes both sides at once, but arguments saved under the
     * old key would no longer be read.
     */
    public final static String COMPETITORS_ARG = "competitors";
    public final static String IS_JUST_CREATED_ARG = "isJustCreated";
    public final static String SCHEMA_ARG = "schema";
    public final static String SITE_ARG = "site";
    public final static String COMPETITOR_ARG = "competitor_";
    public final static String SITE_SCHEMA_ARG = "siteSchema";
    public final static String SITE_DETAILS_ARG = "siteDetails";
    /**
     * Root view returned by onCreateView and searched by internalFindViewById; it is null before
     * onCreateView and again after onDestroyView, so view lookups then return null.
     */
    private View contentView_;
    /**
     * Collects the listeners registered while it is the current notifier (during onCreate) and
     * calls them from onViewCreated, which is how onViewChanged is reached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives its only action, "upload_finish", in init_, which runs before the receiver is
     * registered in onCreate, so the filter is complete at registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each matching broadcast to the parent's onUploadFinish. The receiver is registered on
     * the activity from onCreate to onDestroy, so it outlives the view and can fire while every
     * view field is null.
     */
    private final BroadcastReceiver onUploadFinishReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onUploadFinish(intent);
        }

    }
    ;
    /**
     * True until onCreateView and again after onDestroyView; the guarded tasks below read it when
     * they finally run, so work queued before the view went away is dropped. volatile makes each
     * write visible to any thread that reads it.
     */
    private volatile boolean viewDestroyed_ = true;

    /**
     * init_ runs before super.onCreate, so arguments, manager and the filter are already set when
     * the parent's onCreate executes. The previous notifier is swapped back afterwards, so only
     * the registration made inside init_ lands on this fragment's own notifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(onUploadFinishReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when there is no content view or no view with that id. The cast is unchecked,
     * so a wrong target type fails only where the caller assigns the result.
     */
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T)(((contentView_ == null)?null:contentView_.findViewById(id))));
    }

    /**
     * Uses the parent's view when it returns one and otherwise inflates fragment_site_detail
     * without attaching it, since the container attaches the returned view. Clearing
     * viewDestroyed_ here lets queued guarded tasks run again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_site_detail, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    /**
     * After the parent tears down, every view field is cleared so the discarded hierarchy is not
     * kept alive or touched by later calls. Setting viewDestroyed_ last turns pending guarded
     * tasks into no-ops. The ImageView field competitor is cleared here, but the Competitor
     * argument competitor_ is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        layoutDetailSiteInfo = null;
        detailCompetitor = null;
        layoutActionMyGeomarket = null;
        tvInfoName = null;
        tvInfoDistance = null;
        infoCompetitorCity = null;
        infoTrading = null;
        infoArea = null;
        infoTurnover = null;
        infoCompetitorLevel = null;
        tvCompetitorLabel = null;
        siteDistance = null;
        tvInfoDescription = null;
        competitorName = null;
        competitorCity = null;
        competitorTrading = null;
        competitorArea = null;
        competitorTurnover = null;
        competitorDescription = null;
        buttonValidate = null;
        ratingBarCompetitor = null;
        viewDestroyed_ = true;
    }

    /**
     * Registers this fragment with the current notifier, which onCreate has just swapped to
     * onViewChangedNotifier_, so onViewCreated will call onViewChanged. setHasOptionsMenu(true) is
     * what makes onCreateOptionsMenu below get called.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The manager comes from RestManager_.getInstance_ with the hosting activity, so
        // getActivity must be non-null by onCreate.
        manager = RestManager_.getInstance_(getActivity());
        intentFilter1_.addAction("upload_finish");
        setHasOptionsMenu(true);
    }

    /**
     * The notification runs after the parent's onViewCreated and calls onViewChanged with this
     * fragment, whose lookups go through contentView_ set in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call starts a new builder with its own argument bundle; chain setters, then call build.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds each view field by id from the current content view; an id missing from the layout
     * leaves its field null. Click listeners are attached only to non-null views, and afterViews
     * runs last so it sees every field set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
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
        progressView = ((View) hasViews.internalFindViewById(R.id.progressView));
        ratingBar1 = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar1));
        layoutDetailSiteInfo = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutDetailSiteInfo));
        detailCompetitor = ((RelativeLayout) hasViews.internalFindViewById(R.id.detailCompetitor));
        layoutActionMyGeomarket = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutActionMyGeomarket));
        tvInfoName = ((TextView) hasViews.internalFindViewById(R.id.tvInfoName));
        tvInfoDistance = ((TextView) hasViews.internalFindViewById(R.id.tvInfoDistance));
        infoCompetitorCity = ((TextView) hasViews.internalFindViewById(R.id.infoCompetitorCity));
        infoTrading = ((TextView) hasViews.internalFindViewById(R.id.infoTrading));
        infoArea = ((TextView) hasViews.internalFindViewById(R.id.infoArea));
        infoTurnover = ((TextView) hasViews.internalFindViewById(R.id.infoTurnover));
        infoCompetitorLevel = ((TextView) hasViews.internalFindViewById(R.id.infoCompetitorLevel));
        tvCompetitorLabel = ((TextView) hasViews.internalFindViewById(R.id.tvCompetitorLabel));
        siteDistance = ((TextView) hasViews.internalFindViewById(R.id.siteDistance));
        tvInfoDescription = ((TextView) hasViews.internalFindViewById(R.id.tvInfoDescription));
        competitorName = ((EditText) hasViews.internalFindViewById(R.id.competitorName));
        competitorCity = ((EditText) hasViews.internalFindViewById(R.id.competitorCity));
        competitorTrading = ((EditText) hasViews.internalFindViewById(R.id.competitorTrading));
        competitorArea = ((EditText) hasViews.internalFindViewById(R.id.competitorArea));
        competitorTurnover = ((EditText) hasViews.internalFindViewById(R.id.competitorTurnover));
        competitorDescription = ((EditText) hasViews.internalFindViewById(R.id.competitorDescription));
        buttonValidate = ((IconButton) hasViews.internalFindViewById(R.id.buttonValidate));
        ratingBarCompetitor = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBarCompetitor));
        // These three views are needed only for their click listeners, so they stay local and are
        // not cleared in onDestroyView.
        View view_buttonAddPhoto = hasViews.internalFindViewById(R.id.buttonAddPhoto);
        View view_pictoLocalisation = hasViews.internalFindViewById(R.id.pictoLocalisation);
        View view_tradeInfosBackground = hasViews.internalFindViewById(R.id.tradeInfosBackground);
        // Each listener calls a handler method; where this class overrides that handler, the work
        // is handed to the main thread instead of running inline.
        if (iconPhoneCreator!= null) {
            iconPhoneCreator.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    iconPhoneCreatorClicked();
                }

            }
            );
        }
        if (iconMailCreator!= null) {
            iconMailCreator.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    iconMailCreatorClicked();
                }

            }
            );
        }
        if (layoutAddUsefulContact!= null) {
            layoutAddUsefulContact.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    layoutAddUsefulContactClicked();
                }

            }
            );
        }
        if (view_buttonAddPhoto!= null) {
            view_buttonAddPhoto.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonAddPhotoClicked();
                }

            }
            );
        }
        if (view_pictoLocalisation!= null) {
            view_pictoLocalisation.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    pictoLocalisationClicked();
                }

            }
            );
        }
        if (tvUpdateMapInfo!= null) {
            tvUpdateMapInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvUpdateMapInfoClicked();
                }

            }
            );
        }
        if (layoutDisableSiteAction!= null) {
            layoutDisableSiteAction.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    layoutDisableSiteActionClicked();
                }

            }
            );
        }
        if (generalInfosBackground!= null) {
            generalInfosBackground.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    generalInfosBackgroundClicked();
                }

            }
            );
        }
        if (layoutCompetitor!= null) {
            layoutCompetitor.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    layoutCompetitorClicked();
                }

            }
            );
        }
        if (view_tradeInfosBackground!= null) {
            view_tradeInfosBackground.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    tradeInfosBackgroundClicked();
                }

            }
            );
        }
        // The handler called here is layoutMyGeoActionSnapshot, which has no "Clicked" suffix,
        // unlike the others.
        if (layoutMyGeoActionSnapshot!= null) {
            layoutMyGeoActionSnapshot.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    layoutMyGeoActionSnapshot();
                }

            }
            );
        }
        if (myGeoActionReportAction!= null) {
            myGeoActionReportAction.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    myGeoActionReportActionClicked();
                }

            }
            );
        }
        if (layoutmyGeoMarketAction!= null) {
            layoutmyGeoMarketAction.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    layoutmyGeoMarketActionClicked();
                }

            }
            );
        }
        if (layoutMyGeoActionCollaborate!= null) {
            layoutMyGeoActionCollaborate.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    layoutMyGeoActionCollaborateClicked();
                }

            }
            );
        }
        if (buttonValidate!= null) {
            buttonValidate.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonValidateClicked();
                }

            }
            );
        }
        // afterViews must stay after every lookup and listener, because it may use any bound
        // field.
        afterViews();
    }

    /**
     * A null argument bundle leaves all fields at their current values, and a missing key leaves
     * only that field untouched. A key present with a null value, such as a builder setter called
     * with null, still sets the field to null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SCHEMA_ARG)) {
                schema = args_.getString(SCHEMA_ARG);
            }
            if (args_.containsKey(SITE_ARG)) {
                site = args_.getString(SITE_ARG);
            }
            if (args_.containsKey(IS_JUST_CREATED_ARG)) {
                isJustCreated = args_.getBoolean(IS_JUST_CREATED_ARG);
            }
            // The cast to ArrayList<Competitor> is unchecked; the element types are not verified
            // here, so a wrong element type fails later where an element is used.
            if (args_.containsKey(COMPETITORS_ARG)) {
                competitors = ((ArrayList<Competitor> ) args_.getSerializable(COMPETITORS_ARG));
            }
            if (args_.containsKey(COMPETITOR_ARG)) {
                competitor_ = ((Competitor) args_.getSerializable(COMPETITOR_ARG));
            }
            if (args_.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args_.getString(SITE_SCHEMA_ARG);
            }
            if (args_.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args_.getSerializable(SITE_DETAILS_ARG));
            }
        }
    }

    /**
     * Both menus are inflated into the same menu before the items are looked up, so each id may
     * come from either file; findItem returns null for an id in neither. The parent's
     * onCreateOptionsMenu runs after the four item fields are set.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_site_detail, menu);
        menuInflater.inflate(R.menu.menu_competitor, menu);
        actionBookmark = menu.findItem(R.id.actionBookmark);
        actionEdit = menu.findItem(R.id.actionEdit);
        actionCheck = menu.findItem(R.id.actionCheck);
        actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Each of the four item ids maps to a parent action and returns true to consume the selection;
     * any other id falls through to the parent's handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionEdit:
                actionEdit();
                return true;
            case R.id.actionBookmark:
                actionBookmark();
                return true;
            case R.id.actionCheck:
                actionCheck();
                return true;
            case R.id.actionDelete:
                actionDelete();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver that onCreate registered on the same activity; skipping this would
     * leak the receiver, and unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(onUploadFinishReceiver_);
        super.onDestroy();
    }

    /**
     * Posts the parent's showError to UiThreadExecutor with an empty id and no delay, so the call
     * returns before the work runs. The task calls the parent only if the view still exists when
     * it runs; the other guarded overrides below follow the same pattern.
     */
    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.showError();
                }
            }
        }
        , 0);
    }

    /**
     * Queues the parent's updateView for the main thread and drops it if the view has been
     * destroyed by then, since it would otherwise touch cleared view fields.
     */
    @Override
    public void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.updateView();
                }
            }
        }
        , 0);
    }

    /**
     * bookmarked is captured as final so the queued task uses the value passed in, even though it
     * runs after this method returns.
     */
    @Override
    public void updateBookmark(final boolean bookmarked) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.updateBookmark(bookmarked);
                }
            }
        }
        , 0);
    }

    /**
     * The click listener above reaches this override, so the add-contact action is queued rather
     * than run inline and is skipped if the view is destroyed before it runs.
     */
    @Override
    public void layoutAddUsefulContactClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.layoutAddUsefulContactClicked();
                }
            }
        }
        , 0);
    }

    /**
     * Queues font setup for the main thread and skips it once the view is gone.
     */
    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.setFonts();
                }
            }
        }
        , 0);
    }

    /**
     * Progress updates are queued and dropped after onDestroyView, so a late caller cannot reach
     * the cleared progress views.
     */
    @Override
    public void updateProgressGeneral() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.updateProgressGeneral();
                }
            }
        }
        , 0);
    }

    /**
     * Same queued, view-guarded pattern as updateProgressGeneral, for the competitor progress
     * view.
     */
    @Override
    public void updateProgressCompetitor() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.updateProgressCompetitor();
                }
            }
        }
        , 0);
    }

    /**
     * Queued and guarded like the other view updates; its work is skipped if the view is destroyed
     * before the task runs.
     */
    @Override
    protected void checkImageColorGeneralInfosFromData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.checkImageColorGeneralInfosFromData();
                }
            }
        }
        , 0);
    }

    /**
     * Queued and guarded like checkImageColorGeneralInfosFromData, for the competitor section.
     */
    @Override
    protected void checkImageColorCompetitorFromData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    CompetitorDetailsFragment_.super.checkImageColorCompetitorFromData();
                }
            }
        }
        , 0);
    }

    /**
     * Runs immediately when already on the main looper and is queued otherwise, so main-thread
     * callers see the loading state change before this returns. Unlike the guarded methods,
     * neither path checks viewDestroyed_.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CompetitorDetailsFragment_.super.setLoadingState(active);
                }
            }
            , 0);
        }
    }

    /**
     * This and the following overrides queue the parent's method on the main thread without
     * checking viewDestroyed_, so the work still runs if the view is destroyed in the meantime.
     */
    @Override
    public void iconPhoneCreatorClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.iconPhoneCreatorClicked();
            }
        }
        , 0);
    }

    /**
     * Queued like iconPhoneCreatorClicked, with no check on the view's state.
     */
    @Override
    public void iconMailCreatorClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.iconMailCreatorClicked();
            }
        }
        , 0);
    }

    /**
     * Queued without a view check; the parent's photo handler runs after the click handler
     * returns.
     */
    @Override
    public void buttonAddPhotoClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.buttonAddPhotoClicked();
            }
        }
        , 0);
    }

    /**
     * contact is captured as final so the queued task adds the same contact that was passed in.
     */
    @Override
    public void addNewUsefulContact(final Contact contact) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.addNewUsefulContact(contact);
            }
        }
        , 0);
    }

    /**
     * Package-private override. A caller on the main looper reaches the parent's configureMap
     * directly; from any other thread, the parent's configureMap is queued and then reached inside
     * the task, which runs on the main thread. Neither path checks viewDestroyed_.
     */
    @Override
    void configureMap() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.configureMap();
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        CompetitorDetailsFragment_.super.configureMap();
                    }
                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        CompetitorDetailsFragment_.super.configureMap();
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                CompetitorDetailsFragment_.super.configureMap();
                            }
                        }
                        , 0);
                    }
                }
            }
            , 0);
        }
    }

    /**
     * The activity result is handled later on the main thread, after this method has returned;
     * reqCode, resultCode and data are captured as final for the task, and no view-state check is
     * made.
     */
    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.onActivityResult(reqCode, resultCode, data);
            }
        }
        , 0);
    }

    /**
     * Queued like onActivityResult, so contacts are read from the returned intent only when the
     * task runs.
     */
    @Override
    public void retrieveContactsFromAdressBook(final int resultCode, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.retrieveContactsFromAdressBook(resultCode, data);
            }
        }
        , 0);
    }

    /**
     * Queued without checking viewDestroyed_; the scroll runs after this call returns.
     */
    @Override
    protected void scrollVisible() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompetitorDetailsFragment_.super.scrollVisible();
            }
        }
        , 0);
    }

    /**
     * Collects arguments in the bundle inherited from FragmentBuilder and hands that bundle to a
     * new CompetitorDetailsFragment_ on build. Each setter stores one value under the matching
     * key, and a later call for the same key replaces the earlier value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CompetitorDetailsFragment>
    {


        /**
         * Creates a new fragment each time it is called and sets this builder's argument bundle on
         * it, so injectFragmentArguments_ finds the values when onCreate runs.
         */
        @Override
        public CompetitorDetailsFragment build() {
            CompetitorDetailsFragment_ fragment_ = new CompetitorDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putString under SCHEMA_ARG and read back into schema.
         */
        public FragmentBuilder_ schema(String schema) {
            args.putString(SCHEMA_ARG, schema);
            return this;
        }

        /**
         * Stored with putString under SITE_ARG and read back into site.
         */
        public FragmentBuilder_ site(String site) {
            args.putString(SITE_ARG, site);
            return this;
        }

        /**
         * Stored with putBoolean, so once set, the key is present and injectFragmentArguments_
         * overwrites isJustCreated even when the value is false.
         */
        public FragmentBuilder_ isJustCreated(boolean isJustCreated) {
            args.putBoolean(IS_JUST_CREATED_ARG, isJustCreated);
            return this;
        }

        /**
         * The list is stored with putSerializable and cast back to ArrayList<Competitor> on
         * injection, so it must be serializable if the bundle is saved or passed across processes.
         */
        public FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

        /**
         * Stored under the key "competitor_" and read back into competitor_; a null argument still
         * writes the key, so the field is set to null.
         */
        public FragmentBuilder_ competitor_(Competitor competitor_) {
            args.putSerializable(COMPETITOR_ARG, competitor_);
            return this;
        }

        /**
         * Stored with putString under SITE_SCHEMA_ARG and read back into siteSchema, separate from
         * schema.
         */
        public FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        /**
         * Stored with putSerializable under SITE_DETAILS_ARG and cast back to SiteDetails when the
         * arguments are injected.
         */
        public FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

    }

}
