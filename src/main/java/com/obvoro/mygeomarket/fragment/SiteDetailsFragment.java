/*
 * Shows one site's detail screen. It loads the site without cache, then fills the header photo
 * strip, the text fields, the rating, the contact rows and the owner block, and draws a
 * gesture-free map preview of the site and its competitors. afterViews calls
 * retrieveDetails(true), and its success chains updateView, configureMap and retrieveGeneralInfos;
 * retrieveGeneralInfos then loads the site form and the competitor list in parallel to drive the
 * two progress pies and coloured circles. configureMap draws only when both the map from
 * onMapReady and siteDetails exist, so whichever arrives last triggers the drawing. Rating,
 * bookmark and activation changes edit siteDetails, post through RestManager and redraw or restore
 * in the callback, and the inactive flag blocks most actions.
 */
package com.obvoro.mygeomarket.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.DiapoEditPhotoActivity_;
import com.obvoro.mygeomarket.activity.MainActivity;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.CompetitorsFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteFormFetchedEvent;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.Contact;
import com.obvoro.mygeomarket.core.model.FormModelGroup;
import com.obvoro.mygeomarket.core.model.GallerySection;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.SiteForm;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.model.enumform.FormEnum;
import com.obvoro.mygeomarket.core.model.send.SiteRequest;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupContactEnum;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupDiapo;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.IntentUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.MediaUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_site_detail)
@OptionsMenu(R.menu.menu_site_detail)
public class SiteDetailsFragment extends AbstractModuleFragment implements OnMapReadyCallback {

    /**
     * Request code for the system contact picker; onActivityResult also handles 2 for photo
     * annotation, 3 for the photo editor and the two MediaUtils codes, so these values must stay
     * distinct.
     */
    public static final int PICK_CONTACT = 1;
    // vues
    @ViewById(R.id.progressWheel)
    ProgressWheel progressWheel;
    @ViewById(R.id.progressView)
    View progressView;
    /**
     * Pies for form completion and competitor presence, filled by updateProgressGeneral and
     * updateProgressCompetitor once retrieveGeneralInfos gets its data.
     */
    @ViewById
            ProgressPieView progressGeneral;
    @ViewById
            ProgressPieView progressCompetitor;
    @ViewById
            TextView errorTextView;
    @ViewById TextView tvSiteName;
    @ViewById
            RatingBar ratingBar1;
    @ViewById
            ImageView tradeInfos;
    @ViewById
            ImageView generalInfos;
    @ViewById
            ImageView competitor;
    @ViewById
            TextView tvUpdateMapInfo;
    /**
     * Circle images whose drawable is switched between the grey, orange and green selectors by the
     * checkImageColor methods.
     */
    @ViewById
            ImageView competitorBackground;
    @ViewById
            ImageView generalInfosBackground;

    @ViewById
            RelativeLayout layoutInfoLocation;

    @ViewById
            LinearLayout phoneCallLayout;
    @ViewById
            LinearLayout layoutListUsefulContacts2;
    @ViewById
            RelativeLayout layoutDisableSiteAction;
    @ViewById
            TextView myGeoDisableSiteAction;
    @ViewById
            RelativeLayout layoutAddUsefulContact;
    @ViewById
            TextView tvAddUsefullContact;
    @ViewById
            TextView tvSiteDescription;
    @ViewById
            TextView tvSiteProfileCategory;
    @ViewById TextView tvUsefulContactCategory;
    @ViewById TextView tvDetailContactName;
    @ViewById TextView tvDetailContactTel;
    @ViewById TextView tvDetailContactMail;

    // infos location
    @ViewById TextView tvLocationCategory;
    @ViewById TextView tvDateLocation;
    @ViewById
            TextView tvAddress;


    // infos creator
    @ViewById TextView tvCreatorInfo;
    @ViewById TextView tvCreator;
    @ViewById IconButton iconPhoneCreator;
    @ViewById IconButton iconMailCreator;
    @ViewById RelativeLayout layoutCreator;

    @ViewById
            LinearLayout layoutListUsefulContacts;
    @ViewById
            RelativeLayout layoutCompetitor;


    // services
    @Bean
    RestManager manager;

    // other
    @ViewById
            TextView tvRatingInfo;
    @ViewById
           ScrollView scrollView;
    @ViewById
    RelativeLayout myGeoActionReportAction;
    @ViewById
    TextView myGeoActionReport;
    @ViewById
    RelativeLayout layoutmyGeoMarketAction;
    @ViewById
    TextView myGeoMarketAction;
    @ViewById
    TextView myGeoActionSnapshot;
    @ViewById
    RelativeLayout layoutMyGeoActionSnapshot;
    @ViewById
    RelativeLayout layoutMyGeoActionCollaborate;
    @ViewById
    TextView myGeoActionCollaborate;


    // header
    @ViewById
    SiteHeaderView header;

    // fragment params
    @FragmentArg
    String site;
    /**
     * Together with the site id held in site, schema is sent only with retrieveSiteDetails; every
     * later request uses siteDetails.getSchema() instead.
     */
    @FragmentArg
    String schema;
    @FragmentArg
    boolean isJustCreated = false;
    /**
     * Null until onMapReady; onResume and configureMap test it to know whether the asynchronously
     * obtained map is there yet.
     */
    protected GoogleMap map;
    @ViewById
    TextView tvCountry;
    /**
     * Child fragment hosting the map preview, found again or created in onActivityCreated.
     */
    protected SupportMapFragment mapFragment;

    /**
     * The siteDetails.
     * 
     */
    public SiteDetails siteDetails;

    /**
     * Comes in as an argument but is replaced by a new list when the competitor request succeeds;
     * null is treated by layoutCompetitorClicked as a failed load.
     */
    @FragmentArg
    ArrayList<Competitor> competitors;

    /**
     * The infos site.
     *
     */
    protected SiteForm infosGenerals;
    protected Marker marker;

    /**
     * Both menu items stay null until the options menu is built, which is why checkEditMode and
     * updateBookmark check them before use.
     */
    @OptionsMenuItem
    MenuItem actionEdit;
    @OptionsMenuItem
    MenuItem actionBookmark;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // Looking up the existing child first means a recreated fragment, whose child fragments
        // are restored by the system, does not stack a second map in the container.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragmentContent);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // The transaction commits asynchronously, so the map is requested later in onResume
            // through getMapAsync rather than here.
            fm.beginTransaction().replace(R.id.mapFragmentContent, mapFragment).commit();

        }
    }

    @AfterViews
    void afterViews() {

        header.setFragment(this);
        // A tap on a header photo opens a two-choice popup: a slideshow of all header photos, or
        // the single-photo editor for the tapped one.
        header.setListenerClick(new FragmentPhotoSiteBase64.ListenerClick() {
            @Override
            public void setImageClicked(final Photo photo) {
                final PopupChoice popupChoice = new PopupChoice(getActivity(), PopupDiapo.values());
                popupChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupChoice.dismiss();

                        switch (view.getId()) {
                            case R.id.tvDiapo:
                                // start diaporama at click position
                                if (isAdded())
                                    TrackerCustom.getInstance(getActivity()).trackDisplayPhoto("Diaporama");

                                // set list parameter
                                ArrayList<GallerySection> gallerySections = new ArrayList<GallerySection>();

                                // The slideshow gets a single section holding every header photo,
                                // and editing there is allowed only while the site is active.
                                GallerySection section = new GallerySection(header.getPhotos(), siteDetails.getName(),siteDetails.getFavorite());
                                section.setSiteId(siteDetails.getId());
                                gallerySections.add(section);

                                DiaporamaFragment_.FragmentBuilder_ builder = DiaporamaFragment_.builder()
                                        .gallerySections(gallerySections)
                                        .competitors(competitors)
                                        .favorite(siteDetails.getFavorite())
                                        .isEditable(!siteDetails.getInactive())
                                        .siteId(siteDetails.getId())
                                        .siteSchema(siteDetails.getSchema())
                                        .siteName(siteDetails.getName());


                                startFragment(builder, true);
                                break;
                            case R.id.tvEdit:
                                if (isAdded())
                                    TrackerCustom.getInstance(getActivity()).trackDisplayPhoto("Edition");

                                Logger.info("edit");
                                // indexOf gives the tapped photo's place in the header list, which
                                // the editor uses as its starting position.
                                int position = header.getPhotos().indexOf(photo);

                                // Request code 3 makes onActivityResult call retrieveDetails(true)
                                // when the editor returns, whatever its result code.
                                DiapoEditPhotoActivity_.intent(getActivity())
                                        .position(position)
                                        .site(siteDetails.getId())
                                        .siteSchema(siteDetails.getSchema())
                                        .photo(photo)
                                        .isEditable(!siteDetails.getInactive())
                                        .favorite(photo.getFavorite())
                                        .startForResult(3);
                                break;
                            default:
                                break;
                        }
                    }
                });
                popupChoice.show();
            }
        });

        // The creator block stays hidden until updateView finds that the site belongs to a schema
        // other than the user's.
        layoutCreator.setVisibility(View.GONE);

        // update rating
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Passes the value and the fromUser flag; setRating calls made by code arrive with
                // fromUser false and are ignored, so putting back an old value does not post
                // again.
                ratingBarChanged(v, b);
            }
        });

        setFonts();

        // Without a site id no request is made and siteDetails stays null.
        if (site != null) {

            retrieveDetails(true);
        }

        getActionBar().show();
    }


    /**
     * Handles a user's rating change: on an inactive site it puts the bar back to the stored note,
     * otherwise it stores the rounded value, posts the whole site and redraws on success, or
     * restores the old note on a failure that is not a lost connection.
     */
    protected void ratingBarChanged(float v, boolean b) {

        // change rating value
        if (b && siteDetails != null) {

            // Kept so the previous note can be restored in the failure callback; the note is a
            // numeric string that Float.valueOf must be able to parse.
            String tmpnote = siteDetails.getNote();
            float res = Float.valueOf(tmpnote);

            if (siteDetails.getInactive()) {
                ToastUtils.showMessage(getActivity(), "Veuillez activer le site afin de pouvoir modifier sa note");
                ratingBar1.setRating(res);
            } else {

                // Math.round turns a 3.5 half-star into "4" and 2.4 into "2", so this path stores
                // a whole-number string.
                siteDetails.setNote(String.valueOf(Math.round(v)));

                progressWheel.spin(true, progressView);
                manager.postSiteDetails(CacheStrategy.NO_CACHE, siteDetails.getSchema(), new SiteRequest(new Site(siteDetails)), siteDetails.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                    @Override
                    public void onRetrieveData(ResponseFetchedEvent event, boolean fromCache) {

                        // Stopping the spinner, the toast and the redraw all run only while the
                        // fragment is still attached.
                        if (isAdded()) {
                            Logger.info("change OK");
                            progressWheel.spin(false, progressView);
                            ToastUtils.showMessage(getActivity(), getString(R.string.note_updated));
                            updateView();

                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {

                        Logger.info("change NOT OK");

                        progressWheel.spin(false, progressView);


                        // When finishIfConnectionLost returns false, the generic error is shown
                        // and the note saved before the change is written back and redrawn.
                        if (!ConnectionUtils.finishIfConnectionLost(getActivity(),exception))
                        {
                            ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                            // restore siteDetails
                            siteDetails.setNote(tmpnote);
                            updateView();
                        }
                    }
                });
            }
        }
    }

    /**
     * Moves the photo whose id equals favorite to index 0 and keeps the rest in order; e.g. ids
     * [a, b, c] with favorite c become [c, a, b]. A null or empty favorite, or no matching id,
     * leaves the list as it was.
     */
    public void putFavoriteInFirstPosition(ArrayList<Photo> all,String favorite)
    {
        if (favorite == null || favorite.isEmpty()) return;
        for (int i = 0; i < all.size();i++)
        {
            Photo photo = all.get(i);

            if (photo.getId().equals(favorite))
            {
                // remove returns the photo, which is inserted at the head; returning at once stops
                // the loop from walking the shifted indices.
                all.add(0,all.remove(i));
                return;
            }
        }
    }

    /**
     * Fetches the site without cache and, on success, stores siteDetails and pushes edit state,
     * favorite and photos into the header; with updateViews true it also redraws the page and the
     * map and starts the form and competitor requests. onMapReady passes false, refreshing only
     * siteDetails and the header.
     */
    public void retrieveDetails(final boolean updateViews) {

        final User user = UserCache.getInstance(getActivity()).getUser();

        // The injected views can still be null when this runs, so they are found in the activity
        // layout instead.
        progressWheel = (progressWheel != null) ? progressWheel : (ProgressWheel) getActivity().findViewById(R.id.progressWheel);
        progressView = (progressView != null) ? progressView : getActivity().findViewById(R.id.progressView);
        progressWheel.spin(true, progressView);

        /**
         * Retrieve the details of the given site
         */

        if (manager != null) {
            // Login and token come from the cached user; the spinner started above is stopped in
            // both callbacks.
            manager.retrieveSiteDetails(CacheStrategy.NO_CACHE, schema,
                    site, user.getLogin(), user.getAuth_token(),
                    new CacheManager.CacheCallback<SiteDetailsFetchedEvent>() {

                        @Override
                        public void onRetrieveData(SiteDetailsFetchedEvent event,
                                                   boolean fromCache) {
                            Logger.info("SiteDetailsFetchedEvent OK");

                            siteDetails = event.getSiteDetails();
                            header.setEditable(!siteDetails.getInactive());
                            header.setSite(siteDetails.getId(),siteDetails.getSchema());
                            header.setFavorite(siteDetails.getFavorite());
                            ArrayList<Photo> allPhotos = event.getSiteDetails().getPhotos();
                            // Photos are sorted by their natural order, then the favorite is
                            // lifted to the front, so the header starts with the favorite when it
                            // is among the photos.
                            Collections.sort(allPhotos);
                            putFavoriteInFirstPosition(allPhotos,event.getSiteDetails().getFavorite());
                            header.addPhotos(allPhotos);

                            progressWheel.spin(false, progressView);

                            // updateView, configureMap and retrieveGeneralInfos all read
                            // siteDetails, so they must follow its assignment; configureMap does
                            // nothing while the map is not ready yet.
                            if (updateViews) {
                                updateView();
                                configureMap();
                                retrieveGeneralInfos();
                            }

                            // track
                            if (isAdded())
                                TrackerCustom.getInstance(getActivity()).trackSite("Détail","",siteDetails);

                        }

                        @Override
                        public void onDataNotRetrieved(Exception exception) {
                            Logger.error("SiteDetailsFetchedEvent KO", exception);

                            progressWheel.spin(false, progressView);
                            // showError runs on the UI thread and is skipped once the view is
                            // destroyed.
                            showError();

                            ConnectionUtils.finishIfConnectionLost(getActivity(),exception);
                        }
                    });
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void showError() {

        errorTextView.setVisibility(View.VISIBLE);
        errorTextView
                .setText(R.string.error_loading);
    }

    /**
     * Fills the text fields from siteDetails, rebuilds the contact rows and applies the active and
     * owner-dependent visibility; it runs after each successful change, so it is built to be
     * called repeatedly.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void updateView() {

        if (!isAdded() || getActivity() == null)
            return;

        /**
         * Display  information about site
         */

        // description
        String description = siteDetails.getDescription();
        // A null description and an empty one both show the no_description text.
        if (description != null) {
            if (!description.isEmpty()) {
                tvSiteDescription.setText(description);
            } else {
                tvSiteDescription.setText(getString(R.string.no_description));
            }
        }
        else {
            tvSiteDescription.setText(getString(R.string.no_description));
        }

        String adr = siteDetails.getAddress().toString();
        tvAddress.setText(adr);

        // country in language
        Locale obj = new Locale("",siteDetails.getAddress().getCountry());
        // A Locale built from only a country code gives that country's name in the device
        // language, e.g. "DE" shows as "Germany" on an English device; when that name is empty the
        // raw code is shown.
        if (!obj.getDisplayCountry().isEmpty())
        {
            tvCountry.setText(obj.getDisplayCountry());
        }
        else
            tvCountry.setText(siteDetails.getAddress().getCountry());

        // date
        Date date = DateUtils.getDateFromString(siteDetails.getDate());
        String dateText = DateUtils.formatDate(date);
        // Shows the city, then " - ", then the dateCreated string with the formatted creation date
        // filled in.
        tvDateLocation.setText(siteDetails.getAddress().getCity() + " - "+getString(R.string.dateCreated, dateText));

        scrollView.setVisibility(View.VISIBLE);
        // checkEditMode can make the collaborate, snapshot and disable rows visible again, so the
        // owner check further down must run after it for its hiding to win.
        checkEditMode();
        // name
        tvSiteName.setText(siteDetails.getName());

        // rating
        ratingBar1.setRating(Float.parseFloat(siteDetails.getNote()));

        /**
         * Contact infos
         * Display contact informations
         */



        layoutListUsefulContacts2.removeAllViews();

        // The rows were cleared just above, so a second updateView does not duplicate contacts.
        if (siteDetails.getContacts() != null)
            for (Contact contact : siteDetails.getContacts()) {
                addNewUsefulContact(contact);
            }


        /**
         *  Creator infos
         * Display creator infos
         */
        User user = UserCache.getInstance(getActivity()).getUser();
        // A user from another schema sees the owner's name and loses the collaborate, snapshot and
        // disable actions; on the user's own sites the creator block stays hidden as set in
        // afterViews.
        if (!user.getSchema().equals(siteDetails.getSchema())) {
            layoutMyGeoActionCollaborate.setVisibility(View.GONE);
            layoutMyGeoActionSnapshot.setVisibility(View.GONE);
            layoutDisableSiteAction.setVisibility(View.GONE);
            layoutCreator.setVisibility(View.VISIBLE);
            tvCreator.setText(siteDetails.getOwner().getName());
        }
    }

    /**
     * Applies the active or inactive state to the menu and the action rows. Both branches wait
     * until actionEdit is set, because updateView can run before the options menu exists;
     * onPrepareOptionsMenu calls this again once it does.
     */
    private void checkEditMode()
    {
        if (siteDetails == null) return;

        // edit mode
        if (siteDetails.getInactive()) {

            // Only the menu items wait for the menu here; the inactive state hides the action rows
            // whether or not the menu exists.
            if (actionEdit != null) {
                actionEdit.setVisible(false);
                actionBookmark.setVisible(false);
            }
            tvUpdateMapInfo.setVisibility(View.GONE);
            myGeoDisableSiteAction.setText(getString(R.string.enable_site));
            layoutMyGeoActionCollaborate.setVisibility(View.GONE);
            layoutMyGeoActionSnapshot.setVisibility(View.GONE);
            myGeoActionReportAction.setVisibility(View.GONE);
            layoutmyGeoMarketAction.setVisibility(View.GONE);

            // check user can disable
            User user = UserCache.getInstance(getActivity()).getUser();
            // The owner is told the site is inactive; any other user is told to ask the owner.
            if (user.getSchema().equals(siteDetails.getSchema())) {
                ToastUtils.showMessage(getActivity(), R.string.site_is_inactive);
            }
            else {
                ToastUtils.showMessage(getActivity(), R.string.site_is_inactive_ask_owner);
            }
        } else {

            // In the active state every change sits inside this check, so before the menu exists
            // the rows keep whatever visibility they already had.
            if (actionEdit != null) {
                actionBookmark.setVisible(true);
                actionEdit.setVisible(true);
                tvUpdateMapInfo.setVisibility(View.VISIBLE);
                myGeoDisableSiteAction.setText(getString(R.string.disable_site));
                layoutMyGeoActionCollaborate.setVisibility(View.VISIBLE);
                myGeoActionReportAction.setVisibility(View.VISIBLE);
                layoutMyGeoActionSnapshot.setVisibility(View.VISIBLE);
                layoutmyGeoMarketAction.setVisibility(View.VISIBLE);

                // The bookmark is an object value that may be null; when present the menu icon is
                // synced to it.
                if (siteDetails.getBookmark() != null) {
                    updateBookmark(siteDetails.getBookmark());
                }
            }
        }
    }

    /**
     * Picks the activated or deactivated bookmark icon from opened; on an inactive site it shows
     * the enable-site toast instead of touching the icon.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void updateBookmark(boolean opened) {

        if (!isAdded() || siteDetails == null)
            return;

        if (!siteDetails.getInactive()) {
            if (actionBookmark != null) {
                if (opened) {
                    actionBookmark.setIcon(getResources().getDrawable(R.drawable.menu_item_bookmark_activate));
                } else {
                    actionBookmark.setIcon(getResources().getDrawable(R.drawable.menu_item_bookmark_deactivate));
                }
            }
        } else {
            ToastUtils
                    .showMessage(
                            getActivity(),
                            getString(R.string.enable_site_to_execute_action));
        }
    }

    /**
     * Opens the site editor with a Site built from the loaded details; it needs both the details
     * and the site id argument.
     */
    @OptionsItem
    void actionEdit() {

        if (siteDetails != null && site != null) {
            startFragment(NewSiteFragment_.builder()
                    .site(new Site(siteDetails))
                    .siteId(site)
                    .siteSchema(siteDetails.getSchema()), true);
        }
    }

    /**
     * Flips the bookmark in siteDetails before posting so the sent Site carries the new value;
     * success shows the matching icon and toast, failure flips the flag back.
     */
    @OptionsItem
    void actionBookmark() {
        if (siteDetails != null) {

            siteDetails.setBookmark(!siteDetails.getBookmark());
            progressWheel.spin(true, progressView);
            manager.postSiteDetails(CacheStrategy.NO_CACHE, siteDetails.getSchema(), new SiteRequest(new Site(siteDetails)), site, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent event, boolean fromCache) {
                    Logger.info("change OK");
                    updateBookmark(siteDetails.getBookmark());
                    progressWheel.spin(false, progressView);
                    if (siteDetails.getBookmark())
                        ToastUtils.showMessage(getActivity(), R.string.bookmark_added);
                    else
                        ToastUtils.showMessage(getActivity(), R.string.bookmark_disabled);

                }

                @Override
                public void onDataNotRetrieved(Exception exception) {

                    Logger.info("change NOT OK");
                    // restore siteDetails
                    siteDetails.setBookmark(!siteDetails.getBookmark());
                    // The flag is already back to its old value, and the icon was never changed on
                    // this path, so both still agree.
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(),exception))
                        ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                    progressWheel.spin(false, progressView);

                }
            });

        }
    }

    /**
     * Dials the first contact's number; an empty list shows the no_infos toast and a null list
     * does nothing.
     */
    @Click
    @UiThread
    public void iconPhoneCreatorClicked() {
        if (siteDetails.getContacts() != null) {
            if (siteDetails.getContacts().size() > 0)
                IntentUtils.launchPhone(getActivity(), siteDetails.getContacts().get(0).getTel());
            else {
                ToastUtils.showMessage(getActivity(), getString(R.string.no_infos));
            }

        }
    }

    /**
     * Opens a mail draft to the site owner with an empty subject; nothing happens when the site
     * has no owner.
     */
    @Click
    @UiThread
    public void iconMailCreatorClicked() {
        if (siteDetails.getOwner() != null)
            IntentUtils.launchMail(getActivity(), siteDetails.getOwner().getMail(), "");
    }

    /**
     * Offers manual entry or the device address book; a picked contact comes back through
     * onActivityResult under PICK_CONTACT. On an inactive site the popup is built but only the
     * toast is shown.
     */
    @Click
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void layoutAddUsefulContactClicked() {

        final PopupChoice popupContact = new PopupChoice(getActivity(), PopupContactEnum.values());
        popupContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // launch manual new contact activity
                    case R.id.tvNewContact:

                        if (isAdded())
                            TrackerCustom.getInstance(getActivity()).trackNewContact("Nouveau Contact");

                        popupContact.dismiss();
                        startFragment(NewContactFragment_.builder()
                                .siteDetails(siteDetails.getId())
                                .siteSchema(siteDetails.getSchema()), true);
                        break;

                    // launch contact selection on android
                    case R.id.tvAddressNotebookContact:

                        if (isAdded())
                            TrackerCustom.getInstance(getActivity()).trackNewContact("Depuis mon carnet d'adresse");

                        popupContact.dismiss();
                        // ACTION_PICK on the contacts URI returns the chosen contact's URI as the
                        // result intent's data.
                        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, PICK_CONTACT);
                        break;

                }
            }
        });
        if (!siteDetails.getInactive())
            popupContact.show();
        else
            ToastUtils.showMessage(getActivity(), getString(R.string.enable_site_to_execute_action));
    }

    /**
     * The media chooser is started with this fragment, and camera or gallery results are handed to
     * the header in onActivityResult.
     */
    @Click
    @UiThread
    public void buttonAddPhotoClicked() {
        if (!siteDetails.getInactive())
            MediaUtils.launchMediaSelection(getActivity(), this);
        else
            ToastUtils.showMessage(getActivity(), getString(R.string.enable_site_to_execute_action));

    }

    /**
     * Inflates one contact row and appends it to layoutListUsefulContacts2; the local views shadow
     * the fields of the same name, which point at the fragment's own layout rather than at this
     * row.
     */
    @UiThread
    public void addNewUsefulContact(final Contact contact) {

        if (isAdded()) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, the row is attached only by the addView call at the end of
            // this method.
            View vi = inflater.inflate(R.layout.layout_detail_info_contact, null);
            final LinearLayout phoneCallLayout = (LinearLayout) vi.findViewById(R.id.phoneCallLayout);
            LinearLayout mailLayout = (LinearLayout) vi.findViewById(R.id.layoutMail);
            LinearLayout editLayout = (LinearLayout) vi.findViewById(R.id.layoutEditContact);
            final TextView tvDetailContactName = (TextView) vi.findViewById(R.id.tvDetailContactName);
            final TextView tvDetailContactTel = (TextView) vi.findViewById(R.id.tvDetailContactTel);
            final TextView tvDetailContactMail = (TextView) vi.findViewById(R.id.tvDetailContactMail);

            tvDetailContactName.setText(contact.toString());
            tvDetailContactName.setTextColor(Color.BLACK);

            // Edit opens the contact form with isAlreadyExisting set, or shows the enable-site
            // toast on an inactive site.
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!siteDetails.getInactive())
                        startFragment(NewContactFragment_.builder().contact(contact).siteDetails(siteDetails.getId()).siteSchema(siteDetails.getSchema()).isAlreadyExisting(true), true);
                    else
                        ToastUtils.showMessage(getActivity(), R.string.enable_site_to_execute_action);
                }
            });

            // A null or empty number hides the whole call row, so that row never gets a dial
            // action.
            if (contact.getTel() != null && !contact.getTel().isEmpty()) {

                tvDetailContactTel.setText(contact.getTel());

                phoneCallLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.launchPhone(getActivity(), contact.getTel());
                    }
                });
            } else {
                phoneCallLayout.setVisibility(View.GONE);
            }
            // email is preferred over mail; with both null the mail row keeps its layout text and
            // gets no click action.
            if (contact.getEmail() != null)
                setMailText(contact.getEmail(), tvDetailContactMail, mailLayout);
            else if (contact.getMail() != null)
                setMailText(contact.getMail(), tvDetailContactMail, mailLayout);


            // add font
            FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvDetailContactMail, tvDetailContactTel, tvDetailContactName);
            layoutListUsefulContacts2.addView(vi);
        }
    }

    /**
     * Shows the address and makes the whole row open a mail draft to it with an empty subject.
     */
    private void setMailText(final String mail, TextView mailTextView, LinearLayout mailLayout) {
        mailTextView.setText(mail);
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.launchMail(getActivity(), mail, "");
            }
        });

    }

    /**
     * Applies the medium and light typefaces to the fixed labels; rows added later get their font
     * in addNewUsefulContact.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void setFonts() {

        FontUtils.setFont(FontUtils.FontType.FUTURA_STD_MEDIUM, tvDateLocation);
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvDetailContactName, tvDetailContactTel, tvDetailContactMail, tvAddUsefullContact, tvSiteDescription, tvUpdateMapInfo, tvRatingInfo,tvSiteName);
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvCreatorInfo, tvCreator);

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvUsefulContactCategory, tvSiteProfileCategory, tvLocationCategory, tvAddress, tvCountry);

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT,
                myGeoActionCollaborate,
                myGeoActionSnapshot,
                myGeoActionReport,
                myGeoMarketAction,
                myGeoDisableSiteAction);

    }

    /**
     * The map is requested only while none is held; once onMapReady stores it, later resumes do
     * not ask again.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (map==null && mapFragment!=null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread. It draws competitor markers and
     * the site marker, turns off scrolling, zoom and the location button so the map acts as a
     * still preview, then centres on the site at zoom 15.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void configureMap() {
        if (map != null && siteDetails != null) {
            // clear drops old markers, so each call redraws from scratch, e.g. after the
            // competitor list arrives.
            map.clear();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (competitors!= null) for (Competitor c : competitors) {

                // y is used as latitude and x as longitude, both for competitors and for the site,
                // whose values are strings parsed with Double.parseDouble.
                MarkerOptions markerOpt = new MarkerOptions()
                        .position(new LatLng(c.getY(),c.getX()))
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointeur_site_carte_selected));


                // add marker to marker container
                map.addMarker(markerOpt);
                builder.include(markerOpt.getPosition());
            }

            MarkerOptions markerOpt = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(siteDetails.getY()),Double.parseDouble(siteDetails.getX())))
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointeur_site_carte));

            map.addMarker(markerOpt);
            builder.include(markerOpt.getPosition());

            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);


            // setMyLocationEnabled requires a granted location permission, so it is only called
            // when coarse or fine location is granted.
            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                map.setMyLocationEnabled(false);
            }

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(siteDetails.getY()),Double.parseDouble(siteDetails.getX())),15));

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap anywhere on the preview opens the full competitors map; a marker tap
                    // does the same with isFromList set to false.
                    startFragment(CompetitorsMapFragment_.builder().competitors(competitors).siteDetails(siteDetails));
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {


                @Override
                public boolean onMarkerClick(Marker marker) {
                    startFragment(CompetitorsMapFragment_.builder().competitors(competitors).siteDetails(siteDetails).isFromList(false));
                    // Returning true consumes the click, so the map's default marker handling,
                    // such as the info window, does not run.
                    return true;
                }
            });
        }
    }

    /**
     * Dispatches by request code: camera and gallery results go to the header, 2 adds a tag from
     * the tag extra, PICK_CONTACT builds a contact and 3 refetches the details. Codes 2 and 3 act
     * without looking at resultCode.
     */
    @Override
    @UiThread
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            // camera
            case MediaUtils.REQUEST_IMAGE_CAPTURE:
                if (header != null)
                    header.retrieveImageFromCamera(resultCode, intent);
                break;
            // gallery
            case MediaUtils.REQUEST_IMAGE_SELECT:
                if (header != null)
                    header.retrieveImageFromLibrary(resultCode, intent);
                break;
            // photo annotation
            case 2:
                if (intent != null && intent.getExtras() != null) {
                    String tag_id = intent.getExtras().getString("tag");

                    if (tag_id != null) {

                        if (header != null) {
                            header.addTagInMap(tag_id);
                        }
                    }
                }
                // The spinner is stopped whether or not a tag came back.
                progressWheel.spin(false, progressView);

                break;

            case PICK_CONTACT:
                // handle contact intent
                retrieveContactsFromAdressBook(resultCode, intent);
                break;

            // photo edition
            case 3:
                retrieveDetails(true);
                break;
        }
    }

    /**
     * Reads the picked contact's id, display name, phone numbers and first email, splits the name,
     * and opens the contact form prefilled for this site; a result other than RESULT_OK does
     * nothing.
     */
    @UiThread
    public void retrieveContactsFromAdressBook(int resultCode, Intent intent) {
        Uri uri;
        String contactID = "";
        String firstname = "";
        String lastname = "";
        Uri contentUriPhone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri contentUriEmail = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        ContentResolver resolver = getActivity().getContentResolver();

        HashMap<String, String> telephonesMap = new HashMap<String, String>();
        String mail = "";

        if (resultCode == Activity.RESULT_OK) {

            // connect to database of contact as a cursor
            uri = intent.getData();
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                // id
                contactID = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // firstName and lastName
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                String hasPhone = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER is a count stored as text; phone rows are queried only when it
                // is above zero.
                if ( Integer.parseInt(hasPhone) > 0 ) {

                    // You know it has a number so now query it like this
                    Cursor phones = resolver.query(contentUriPhone, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactID }, null);

                    while (phones.moveToNext()) {

                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Numbers are keyed by their type code as a string, so of two numbers with
                        // the same type only the last one read is kept.
                        telephonesMap.put(String.valueOf(type), phoneNumber);

                    }
                    phones.close();
                }

                Cursor emails = resolver.query(contentUriEmail, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactID }, null);
                // Only the first email row is used; with none, mail stays the empty string.
                if (emails.moveToFirst()) mail = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                emails.close();


                    // e.g. the name "A B C" gives firstname "A" and lastname "B C " with a
                    // trailing space; a single word leaves lastname empty.
                    String[] splited = name.split(" ");
                    int length = splited.length;
                    if (length > 0) {
                        firstname = splited[0];
                        for (int i = 1; i < length; i++) lastname += splited[i] + " ";
                    } else {
                        firstname = splited[0];
                    }


                final Contact contact = new Contact(firstname, lastname,
                        telephonesMap, mail);

                startFragment(NewContactFragment_.builder().contact(contact).siteDetails(siteDetails.getId()).siteSchema(siteDetails.getSchema()), true);
            }
            cursor.close();
        }
    }

    /**
     * Called once the menu exists, so checkEditMode can reach actionEdit and actionBookmark; it is
     * skipped while MainActivity reports its menu open.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (getActivity() instanceof MainActivity && !((MainActivity)getActivity()).isMenuOpen()) {
            checkEditMode();
        }
    }

    /**
     * Opens an external map at the site, passing y then x as floats.
     */
    @Click
    public void pictoLocalisationClicked() {
        IntentUtils.launchMap(getActivity(),Float.parseFloat(siteDetails.getY()),Float.parseFloat(siteDetails.getX()));
    }

    /**
     * The location editor opens only for active sites; on an inactive site the tap does nothing.
     */
    @Click
    public void tvUpdateMapInfoClicked() {

        if (!siteDetails.getInactive())
            startFragment(NewSiteLocationFragment_.builder()
                    .site(new Site(siteDetails))
                    .siteId(site)
                    .siteSchema(siteDetails.getSchema()), true);

    }

    /**
     * Toggles activation: an active site is deactivated, an inactive one activated. The local
     * inactive flag changes only after a successful response, and updateView then reruns
     * checkEditMode to swap the label and the action rows.
     */
    @Click
    public void layoutDisableSiteActionClicked() {

        progressWheel.spin(true, progressView);

        if (!siteDetails.getInactive()) {

            if (isAdded())
                TrackerCustom.getInstance(getActivity()).trackSite("Sites désactivé", "Début");

            // deactivate site
            manager.deactivateSite(CacheStrategy.NO_CACHE, siteDetails.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(
                        ResponseFetchedEvent responseFetchedEvent,
                        boolean fromCache) {

                    if (SiteDetailsFragment.this.isAdded()) {

                        TrackerCustom.getInstance(getActivity()).trackSite("Sites désactivé", "Fin");

                        Logger.info("deactivate good");

                        siteDetails.setInactive(true);
                        ToastUtils.showMessage(getActivity(), getString(R.string.site_disable_ok));
                        updateView();
                    }
                    // The spinner is stopped even when the fragment has been detached in the
                    // meantime.
                    progressWheel.spin(false, progressView);

                }

                @Override
                public void onDataNotRetrieved(Exception exception) {

                    if (isAdded())
                        TrackerCustom.getInstance(getActivity()).trackSite("Sites désactivé", "Echoué");
                    Logger.info("deactivate not good");
                    progressWheel.spin(false, progressView);
                    // On failure the site keeps its current state, and this callback shows no
                    // error message of its own.
                    ConnectionUtils.finishIfConnectionLost(getActivity(),exception);
                }
            });
        } else {

            if (isAdded())
                TrackerCustom.getInstance(getActivity()).trackSite("Sites activé", "Début");

            // activate site
            manager.activateSite(CacheStrategy.NO_CACHE, siteDetails.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(
                        ResponseFetchedEvent responseFetchedEvent,
                        boolean fromCache) {

                    if (SiteDetailsFragment.this.isAdded()) {

                        TrackerCustom.getInstance(getActivity()).trackSite("Sites activé", "Fin");

                        Logger.info("activateSite good");

                        siteDetails.setInactive(false);
                        ToastUtils.showMessage(getActivity(), getString(R.string.site_enable_ok));
                        updateView();
                    }
                    progressWheel.spin(false, progressView);
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {

                    if (isAdded())
                        TrackerCustom.getInstance(getActivity()).trackSite("Sites activé", "Echoué");
                    Logger.info("activateSite not good");

                    progressWheel.spin(false, progressView);
                    ConnectionUtils.finishIfConnectionLost(getActivity(),exception);

                }
            });
        }
    }

    // actions
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void updateProgressGeneral() {

        // Blank city, country or department in the loaded form are filled from the site address,
        // the postal code standing in for department, before completion is computed.
        String city = infosGenerals.getForms().getGeneral().getCity();
        String country = infosGenerals.getForms().getGeneral().getCountry();
        String department = infosGenerals.getForms().getGeneral().getDepartment();

        if ((city ==null || city.isEmpty()) && siteDetails.getAddress().getCity() != null) {
            infosGenerals.getForms().getGeneral().setCity(siteDetails.getAddress().getCity());

        }
        if ((country ==null || country.isEmpty()) && siteDetails.getAddress().getCountry() != null ) {
            infosGenerals.getForms().getGeneral().setCountry(siteDetails.getAddress().getCountry());
        }
        if ((department ==null || department.isEmpty()) && siteDetails.getAddress().getPostal_code() != null ) {
            infosGenerals.getForms().getGeneral().setDepartment(siteDetails.getAddress().getPostal_code());
        }


        // Completion is completed divided by total times 100, e.g. 3 of 12 gives 25.0, shown as
        // 25; a result of 0 leaves the pie as it was.
        Double res = (Double.valueOf(infosGenerals.getNbCompleted()) / Double.valueOf(infosGenerals.getNbValue())) * 100;
        if (res > 0) {
            progressGeneral.setProgressColor(Color.WHITE);
            progressGeneral.setProgress(res.intValue());
        }
        checkImageColorGeneralInfosFromData();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void updateProgressCompetitor() {

        // Any competitor at all fills the pie to 100; an empty list leaves it unchanged.
        if (competitors.size() > 0)
        {
            progressCompetitor.setProgressColor(Color.WHITE);
            progressCompetitor.setProgress(100);
        }
    }

    /**
     * Starts two independent requests, the site form and the competitor list; their callbacks may
     * come in either order, and each updates only its own pie, circle and, for competitors, the
     * map. It must run after siteDetails is set, since both read its schema.
     */
    public void retrieveGeneralInfos() {
        Logger.info("generalInfosBackgroundClicked");
        manager.retrieveSiteForms(CacheStrategy.NO_CACHE, siteDetails.getSchema(), site, new CacheManager.CacheCallback<SiteFormFetchedEvent>() {
            @Override
            public void onRetrieveData(final SiteFormFetchedEvent event, boolean fromCache) {
                Logger.info("onRetrieveData siteform");
                infosGenerals = event.getSiteForm();
                updateProgressGeneral();
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                Logger.info("onDataNotRetrieved siteform", exception);
                ConnectionUtils.finishIfConnectionLost(getActivity(),exception);
            }
        });
        manager.getCompetitors(CacheStrategy.NO_CACHE, siteDetails.getSchema(), site, new CacheManager.CacheCallback<CompetitorsFetchedEvent>() {
            @Override
            public void onRetrieveData(final CompetitorsFetchedEvent event, boolean fromCache) {
                if (event!=null) {
                    Logger.info("onRetrieveData competitors");
                    // The list received as an argument is replaced, so screens opened later get
                    // the server's list.
                    competitors = new ArrayList<Competitor>();
                    competitors.addAll(event.getCompetitors());

                    checkImageColorCompetitorFromData();
                    updateProgressCompetitor();
                    // Redraws the map so the competitor markers appear around the site.
                    configureMap();
                }
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                Logger.info("onDataNotRetrieved competitors", exception);
                ConnectionUtils.finishIfConnectionLost(getActivity(),exception);

            }
        });
    }

    /**
     * Counts the FormEnum fields whose group holds a non-empty value: none gives grey, all gives
     * green, anything in between orange, e.g. 4 of 10 filled is orange. A form that is not loaded
     * is grey too.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void checkImageColorGeneralInfosFromData() {
        if (infosGenerals == null) {
            generalInfosBackground.setImageResource(R.drawable.circle_grey_selector);
        } else {
            // iteration from all enumForms
            int totalValue = 0;
            for (FormEnum enumForm : FormEnum.values()) {
                FormModelGroup group = infosGenerals.getForms().getGroup(enumForm.getGroup());
                if (group != null && group.getValue(enumForm) != null && !group.getValue(enumForm).isEmpty())
                    totalValue++;
            }
            if (totalValue == 0) {
                generalInfosBackground.setImageResource(R.drawable.circle_grey_selector);
            } else {
                if (totalValue == FormEnum.values().length)
                    generalInfosBackground.setImageResource(R.drawable.circle_green_selector);
                else
                    generalInfosBackground.setImageResource(R.drawable.circle_orange_selector);
            }
        }
    }

    /**
     * Null competitors give grey and a non-empty list green; an empty list leaves the current
     * drawable as it is.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void checkImageColorCompetitorFromData() {
        if (competitors == null) {
            competitorBackground.setImageResource(R.drawable.circle_grey_selector);
        } else {
            if (competitors.size() > 0) {
                competitorBackground.setImageResource(R.drawable.circle_green_selector);
            }
        }
    }

    /**
     * A null infosGenerals means the form has not arrived or failed to load, which is reported
     * with the generic error.
     */
    @Click
    public void generalInfosBackgroundClicked() {

        if (infosGenerals != null) {

            if (!siteDetails.getInactive()) {
                if (isAdded())
                    TrackerCustom.getInstance(getActivity()).trackSiteSubAction("Infos générales", "Sites activé",siteDetails);
                startFragment(SiteFormFragment_.builder().siteDetails(siteDetails).competitors(competitors).siteForm(infosGenerals), true);
            } else {
                if (isAdded())
                    TrackerCustom.getInstance(getActivity()).trackSiteSubAction("Infos générales", "Sites désactivé",siteDetails);
                ToastUtils.showMessage(getActivity(), getString(R.string.enable_site_to_execute_action));
            }

        } else {
            ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
        }
    }

    /**
     * Likewise a null competitor list is reported as a generic error, and inactive sites get the
     * enable-site toast.
     */
    @Click
    public void layoutCompetitorClicked() {

        if (competitors != null) {

            if (!siteDetails.getInactive()) {
                if (isAdded())
                    TrackerCustom.getInstance(getActivity()).trackSiteSubAction("Liste Concurrents", "Sites activé",siteDetails);
                startFragment(ListCompetitorsFragment_.builder().site(siteDetails.getId()).siteDetails(siteDetails).isFromMap(false));
            } else {
                if (isAdded())
                    TrackerCustom.getInstance(getActivity()).trackSiteSubAction("Liste Concurrents", "Sites désactivé",siteDetails);
                ToastUtils.showMessage(getActivity(), getString(R.string.enable_site_to_execute_action));
            }

        } else {
            ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
        }
    }

    /**
     * Always shows the same information dialog saying trade information is not available; no other
     * screen is opened.
     */
    @Click
    public void tradeInfosBackgroundClicked() {


        // track
        if (isAdded()) {
            TrackerCustom.getInstance(getActivity()).trackSiteSubAction("Infos métiers","",siteDetails);
        }


        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleAlert(R.string.tradeInfos);
        dialog.setIconAlert(R.drawable.infos);
        dialog.setTextAlert(R.string.tradeInfos_not_available);
        dialog.show();
    }

    /**
     * Opens the instant-send screen without checking the site's state here; its row is hidden for
     * inactive sites and for other schemas.
     */
    @Click
    public void layoutMyGeoActionSnapshot() {
        if (isAdded()) {
            TrackerCustom.getInstance(getActivity()).trackInstant("Envoi Instantané", "Ouverture");
        }
        startFragment(InstantFragment_.builder().siteDetails(siteDetails), true);
    }

    @Click
    public void myGeoActionReportActionClicked() {

        // launch report fragment
        startFragment(ReportFragment_.builder().siteDetails(siteDetails), true);
    }

    /**
     * Passes the site id and schema rather than the whole details object to the documents screen.
     */
    @Click
    public void layoutmyGeoMarketActionClicked() {

        if (isAdded()) {
            TrackerCustom.getInstance(getActivity()).trackInstant("Documents Mygeomarket", "Ouverture");
        }
        startFragment(DocumentsFragment_.builder().site(siteDetails.getId()).siteSchema(siteDetails.getSchema()), true);
    }

    @Click
    public void layoutMyGeoActionCollaborateClicked() {
        startFragment(GroupCollaborationFragment_.builder().siteDetails(siteDetails), true);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Runs when an upload_finish broadcast arrives while the fragment is attached, and triggers a
     * full refetch and redraw.
     */
    @Receiver(actions = "upload_finish")
    protected void onUploadFinish(Intent intent) {
        if (!isAdded())
            return;
        retrieveDetails(true);
    }

    /**
     * Keeps the map and draws it if the details are already loaded, then refetches without
     * redrawing; if the details were not loaded yet, the pending retrieveDetails(true) draws the
     * map when they arrive.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        configureMap();
        retrieveDetails(false);
    }
}
