/*
 * Shows one competitor of a site and lets the user edit or delete it, reusing the site-detail
 * screen it extends. After the views are bound, it swaps the site panels for the competitor panel
 * and fetches details with no cache. It then fills the photo header (sorted, favorite first), the
 * edit fields and a static map. Saving, from the check menu item or the validate button, builds a
 * DTO from the fields through getCompetitorUpdated and sends an update; deleting asks for
 * confirmation first. The competitorDetails field is shared state: retrieveDetails sets it, and
 * updateView, configureMap, getCompetitorUpdated and the photo popup read it.
 */
package com.obvoro.mygeomarket.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.DiapoEditPhotoActivity_;
import com.obvoro.mygeomarket.core.dto.AddressDTO;
import com.obvoro.mygeomarket.core.dto.CompetitorDetailsDTO;
import com.obvoro.mygeomarket.core.event.CompetitorDetailsFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Address;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.FormCompetitor;
import com.obvoro.mygeomarket.core.model.GallerySection;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.send.CompetitorDetailsRequest;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupDiapo;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FieldUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.IntentUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is the shared site-detail layout; afterViews shows the competitor block and hides the
 * site-specific blocks inside it.
 */
@EFragment(R.layout.fragment_site_detail)
@OptionsMenu(R.menu.menu_competitor)
public class CompetitorDetailsFragment extends SiteDetailsFragment {

    @ViewById
    TextView tvInfoName;
    @ViewById
    TextView tvInfoDistance;
    @ViewById
    TextView infoCompetitorCity;
    @ViewById
    TextView infoTrading;
    @ViewById
    TextView infoArea;
    @ViewById
    TextView infoTurnover;
    @ViewById
    TextView infoCompetitorLevel;
    @ViewById
    TextView tvInfoDescription;

    @ViewById
    EditText competitorName;
    @ViewById
    EditText competitorDescription;
    @ViewById
    EditText competitorCity;
    @ViewById
    EditText competitorTrading;
    @ViewById
    EditText competitorArea;
    @ViewById
    EditText competitorTurnover;
    @ViewById
    TextView siteDistance;

    @ViewById
    RelativeLayout detailCompetitor;
    @ViewById
    RelativeLayout layoutDetailSiteInfo;
    @ViewById
    LinearLayout layoutActionMyGeomarket;

    @ViewById
    TextView tvCompetitorLabel;

    @ViewById
    IconButton buttonValidate;

    /**
     * Argument whose id is passed to every manager call here, whose name gives the title and whose
     * X/Y centre the map camera.
     */
    @FragmentArg
    Competitor competitor_;

    /**
     * Null until the first successful fetch; updateView and configureMap check for that, while the
     * photo popup, pictoLocalisationClicked and getCompetitorUpdated assume a fetch has completed.
     */
    CompetitorDetails competitorDetails;

    /**
     * Parent site of the competitor; it hides the superclass field of the same name, so afterViews
     * copies it across.
     */
    @FragmentArg
    SiteDetails siteDetails;
    /**
     * Schema passed to the manager calls and the location editor; photo navigation uses
     * siteDetails.getSchema() instead.
     */
    @FragmentArg
    String siteSchema;
    @ViewById
    RatingBar ratingBarCompetitor;

    @OptionsMenuItem
    MenuItem actionDelete;

    @OptionsMenuItem
    MenuItem actionCheck;


    @Override
    void afterViews() {
        super.afterViews();
        // Without this copy, superclass code reading its own siteDetails would not see the site
        // passed as argument.
        super.siteDetails = siteDetails;
        detailCompetitor.setVisibility(View.VISIBLE);
        layoutDetailSiteInfo.setVisibility(View.GONE);
        layoutActionMyGeomarket.setVisibility(View.GONE);

        tvCompetitorLabel.setVisibility(View.VISIBLE);
        buttonValidate.setVisibility(View.VISIBLE);

        setFonts();

        // The spinner is stopped by either callback of retrieveDetails; true makes the fields
        // refresh once data arrives.
        progressWheel.spin(true, progressView);
        retrieveDetails(true);

        // It ends hidden although shown above, so saving is reached through the check menu item.
        buttonValidate.setVisibility(View.GONE);

        // A photo tap in the header opens a popup of PopupDiapo choices; the popup is dismissed
        // before the chosen action runs.
        header.setListenerClick(new FragmentPhotoSiteBase64.ListenerClick() {
            @Override
            public void setImageClicked(final Photo photo) {
                final PopupChoice popupChoice = new PopupChoice(getActivity(), PopupDiapo.values());

                popupChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupChoice.dismiss();

                        switch (v.getId()) {
                            case R.id.tvDiapo:
                                if (isAdded()) {
                                    TrackerCustom.getInstance(getActivity()).trackDisplayPhoto("Diaporama");
                                }
                                // Two sections in this order: the site's photos, then the
                                // competitor's header photos with the competitor's favorite.
                                ArrayList<GallerySection> gallerySections = new ArrayList<>();
                                GallerySection gallerySectionSite = new GallerySection(siteDetails.getPhotos(), siteDetails.getName(), siteDetails.getFavorite());
                                gallerySectionSite.setSiteId(siteDetails.getId());
                                gallerySections.add(gallerySectionSite);

                                GallerySection gallerySectionCompetitor = new GallerySection(header.getPhotos(), competitor_.getName(), competitorDetails.getFavorite());
                                gallerySectionCompetitor.setCompetitorId(competitor_.getId());
                                gallerySections.add(gallerySectionCompetitor);

                                // Photos are editable only when the site is not inactive; the
                                // competitors list is forwarded so the slideshow can reach them.
                                startFragment(DiaporamaFragment_.builder().favorite(siteDetails.getFavorite()).isEditable(!siteDetails.getInactive()).gallerySections(gallerySections).competitorId(competitor_.getId()).competitors(competitors).siteId(siteDetails.getId()).siteSchema(siteDetails.getSchema()).siteName(siteDetails.getName()), true);
                                break;

                            case R.id.tvEdit:
                                if (isAdded()) {
                                    TrackerCustom.getInstance(getActivity()).trackDisplayPhoto("Edition");
                                }
                                Logger.info("edit");
                                // Position of the tapped photo in the header list, or -1 if it is
                                // no longer there; the editor is started with request code 3.
                                int index = header.getPhotos().indexOf(photo);
                                DiapoEditPhotoActivity_.intent(getActivity()).position(index)
                                        .site(siteDetails.getId())
                                        .siteSchema(siteDetails.getSchema())
                                        .competitor(competitor_.getId())
                                        .photo(photo).isEditable(!siteDetails.getInactive()).favorite(photo.getFavorite()).startForResult(3);
                                break;

                            default:
                                break;
                        }
                    }
                });

                popupChoice.show();
            }
        });
    }

    @OptionsItem
    public void actionCheck() {
        buttonValidateClicked();
    }

    @OptionsItem
    public void actionDelete() {
        // The yes button is enabled after show(), and the request starts only from its click
        // listener.
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
        dialog.setTitleAlert(getString(R.string.action_delete));
        dialog.setTextAlert(getString(R.string.confirm_delete_competitor));
        dialog.show();
        dialog.setYesButton(true);

        dialog.onYesClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                progressWheel.spin(true, progressView);
                // NO_CACHE so the delete always goes to the server.
                manager.deleteCompetitor(CacheStrategy.NO_CACHE, siteSchema, siteDetails.getId(), competitor_.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                    @Override
                    public void onRetrieveData(ResponseFetchedEvent data, boolean fromCache) {
                        if (isAdded()) {
                            progressWheel.spin(false, progressView);
                            ToastUtils.showMessage(getActivity(), getString(R.string.competitor_delete_ok));
                            // On success the screen is left through deleteFragments(1).
                            deleteFragments(1);
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {
                        // The callback can arrive after the fragment is detached, when
                        // getActivity() is null and getString would throw.
                        if (!isAdded())
                            return;
                        progressWheel.spin(false, progressView);
                        // If finishIfConnectionLost returns false, status 910 gets its own
                        // message, other ResponseException statuses show nothing, and any other
                        // exception shows the no-connection message.
                        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                            if (exception instanceof ResponseException) {
                                if (((ResponseException) exception).getStatus() == 910) {
                                    ToastUtils.showMessage(getActivity(), getString(R.string.error_delete_competitor_910));
                                }
                            } else {
                                ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                            }
                        }
                    }

                });
            }
        });
    }

    // Moves the photo whose id matches the favorite to the head of the list
    public void putFavoriteInFirstPosition(List<Photo> photos, String favorite) {
        // A null or empty favorite leaves the list as it is.
        if (favorite != null && !favorite.isEmpty()) {
            int index = -1;

            // Linear scan for the first photo with that id; each photo id must be non-null.
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getId().equals(favorite)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                // Example: ids [a, b, c] with favorite c; remove(2) returns c and add(0, c) gives
                // [c, a, b], so the other photos keep their order.
                photos.add(0, photos.remove(index));
            }
        }
    }

    /**
     * updateView is true from afterViews and false from onResume, so a resume refreshes the header
     * and competitorDetails without overwriting text typed in the fields.
     */
    @Override
    public void retrieveDetails(final boolean updateView) {
        manager.getCompetitorsDetail(CacheStrategy.NO_CACHE, siteSchema, siteDetails.getId(), competitor_.getId(), new CacheManager.CacheCallback<CompetitorDetailsFetchedEvent>() {
            @Override
            public void onRetrieveData(CompetitorDetailsFetchedEvent data, boolean fromCache) {
                // The spinner stops even when data is null, in which case nothing else changes.
                progressWheel.spin(false, progressView);
                if (data != null) {
                    scrollVisible();
                    competitorDetails = data.getCompetitorDetails();
                    // The header gets the site, schema and competitor id before its photos are
                    // added.
                    header.setSite(competitorDetails.getSite(), competitorDetails.getSchema());
                    header.setCompetitor(competitorDetails.getId());

                    List<Photo> photos = data.getCompetitorDetails().getPhotos();
                    // Sorts the returned list in place by Photo's natural order, then moves the
                    // favorite to the head, so the favorite wins over the sort.
                    Collections.sort(photos);
                    putFavoriteInFirstPosition(photos, data.getCompetitorDetails().getFavorite());
                    header.addPhotos(photos);

                    if(updateView){
                        updateView();
                    }
                }
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                // Unlike the success path, this one checks isAdded before showing a message.
                progressWheel.spin(false, progressView);
                if (isAdded() && !ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                    ToastUtils.showMessage(getActivity(), R.string.no_connection);
                }
            }
        });
    }

    /**
     * Runs on the UI thread through AndroidAnnotations, since the fetch callback may not.
     */
    @UiThread
    protected void scrollVisible() {
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Edit and bookmark come from the superclass menu; this screen keeps only the check and
        // delete items.
        actionEdit.setVisible(false);
        actionBookmark.setVisible(false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setFonts() {
        super.setFonts();
        // The label views and the input views both get the light font, after the superclass sets
        // its own.
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvInfoName, tvInfoDistance, infoCompetitorCity, infoTrading, infoArea, infoTurnover, infoCompetitorLevel, tvCompetitorLabel, tvInfoDescription);
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, competitorName, siteDistance, competitorCity, competitorTrading, competitorArea, competitorTurnover, competitorDescription);
    }

    @Override
    public void tvUpdateMapInfoClicked() {
        // Null means validation failed and a message has already been shown or left to FieldUtils,
        // so nothing opens.
        CompetitorDetailsDTO competitorDetailsDTO = getCompetitorUpdated();
        if (competitorDetailsDTO == null) {
            return;
        }
        // A local copy built from the edited DTO; the field of the same name is left as fetched.
        CompetitorDetails competitorDetails = new CompetitorDetails(competitorDetailsDTO);

        startFragment(NewCompetitorLocationFragment_.builder().competitor(competitorDetails).isEditMode(true).siteSchema(siteSchema), true);
    }

    @Override
    protected String getTitle() {
        // Taken from the argument, so the title is available before the fetch completes.
        return competitor_.getName();
    }


    @Override
    public void updateView() {
        // Guards against a late callback after detach and against a call before any data has
        // arrived.
        if (isAdded() && !isDetached() && competitorDetails != null) {
            // Each view is set only when its value is non-null; otherwise it keeps whatever text
            // it already had.
            if (competitorDetails.getName() != null) {
                competitorName.setText(competitorDetails.getName());
            }

            if (competitorDetails.getDescription() != null) {
                competitorDescription.setText(competitorDetails.getDescription());
            }

            if (competitorDetails.getAddress() != null && competitorDetails.getAddress().getCity() != null) {
                competitorCity.setText(competitorDetails.getAddress().getCity());
            }


            if (competitorDetails.getAddress() != null) {
                String address = competitorDetails.getAddress().toString();
                tvAddress.setText(address);
            }

            ratingBarCompetitor.setRating(competitorDetails.getNote());


            // The date string is parsed and then formatted into the dateCreated resource;
            // tvDateLocation prefixes it with the city when there is an address.
            Date date = DateUtils.getDateFromString(competitorDetails.getDate());

            String dateCreated = getString(R.string.dateCreated, DateUtils.formatDate(date));
            tvDateLocation.setText(competitorDetails.getAddress() != null ? competitorDetails.getAddress().getCity() + " - " + dateCreated : dateCreated);

            // Example: 1500 gives 1500 / 1000D = 1.5, shown as "1.5 km"; 1000 gives "1.0 km"; 999
            // gives "999 m".
            String valueDistance = competitorDetails.getDistance() >= 1000? (double) competitorDetails.getDistance() / 1000D + " km" : competitorDetails.getDistance() + " m";

            siteDistance.setText(valueDistance);

            // Only the first form is shown, matching getCompetitorUpdated, which writes back to
            // index 0.
            if (competitorDetails.getCompetitorForm() != null) {
                ArrayList<FormCompetitor> formCompetitorArrayList = competitorDetails.getCompetitorForm();

                if (formCompetitorArrayList.size() > 0) {
                    FormCompetitor formCompetitor = formCompetitorArrayList.get(0);

                    if (formCompetitor.getArea() != null) {
                        competitorArea.setText(formCompetitor.getArea());
                    }

                    if (formCompetitor.getTrading() != null) {
                        competitorTrading.setText(formCompetitor.getTrading());
                    }


                    if (formCompetitor.getTurnover() != null) {
                        competitorTurnover.setText(formCompetitor.getTurnover());
                    }
                }
            }

            // The map is redrawn after each refresh of the fields.
            configureMap();
        }
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void configureMap() {
        if (map != null && competitorDetails != null) {
            // Clearing first keeps repeated calls from stacking markers.
            map.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (competitors != null) {
                // Each competitor gets the selected pin, while the site gets the plain pin below.
                for (Competitor competitor : competitors) {

                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(competitor.getY(), competitor
                            .getX())).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.pointeur_site_carte_selected));

                    map.addMarker(markerOptions);

                    builder.include(markerOptions.getPosition());
                }
            }

            // The site stores its coordinates as strings, so they are parsed here; Y is the
            // latitude and X the longitude, and non-numeric text throws NumberFormatException.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(siteDetails
                    .getY()), Double
                    .parseDouble(siteDetails.getX()))).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.pointeur_site_carte));

            map.addMarker(markerOptions);

            builder.include(markerOptions.getPosition());

            // Gestures and controls are turned off so the map acts as a fixed preview; taps are
            // handled by the listeners below.
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);

            // setMyLocationEnabled needs a location permission, so it is only called when coarse
            // or fine location is granted.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            }


            // The camera centres on the competitor argument at zoom 16.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(competitor_.getY(), competitor_.getX()), 16.0F));

            // A tap anywhere on the map or on a marker opens the full competitors map with the
            // same list and site.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    startFragment(CompetitorsMapFragment_.builder().competitors(competitors).siteDetails(siteDetails));
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    startFragment(CompetitorsMapFragment_.builder().competitors(competitors).siteDetails(siteDetails));
                    // Returning true consumes the marker click, so the default centring and info
                    // window do not happen.
                    return true;
                }
            });
        }
    }


    @Override
    public void pictoLocalisationClicked() {
        // Uses the fetched coordinates cast to float, so competitorDetails must already be loaded.
        IntentUtils.launchMap(getActivity(), (float) competitorDetails.getY(), (float) competitorDetails.getX());
    }


    CompetitorDetailsDTO getCompetitorUpdated() {
        // The keyboard is hidden first, even when validation then fails.
        hideSoftKeyboard(competitorName, competitorCity, competitorTrading, competitorArea, competitorTurnover);

        // Starts from a copy of the fetched details, so fields not edited here keep their fetched
        // values.
        CompetitorDetailsDTO competitorDetailsUpdated = new CompetitorDetailsDTO(competitorDetails);

        // When the name check fails, null is returned with no message from this method.
        if (FieldUtils.isCompetitorNameOk(getActivity(), competitorName.getText().toString())) {
            competitorDetailsUpdated.setName(competitorName.getText().toString());
            competitorDetailsUpdated.setDescription(competitorDescription.getText().toString());

            if (!competitorCity.getText().toString().isEmpty()) {

                // An existing Address is reused and its city set in place, so the fetched details
                // also carry the new city.
                Address address = competitorDetails.getAddress() != null ? competitorDetails.getAddress() : new Address();
                address.setCity(competitorCity.getText().toString());
                competitorDetailsUpdated.setAddress(new AddressDTO(address));

                // The forms are copied into a new list so the set or add below leaves the fetched
                // list unchanged; getCompetitorForm must not be null here.
                ArrayList<FormCompetitor> forms = new ArrayList<>(competitorDetails.getCompetitorForm());
                FormCompetitor form = new FormCompetitor();
                form.setArea(competitorArea.getText().toString());
                form.setTrading(competitorTrading.getText().toString());
                form.setTurnover(competitorTurnover.getText().toString());

                // The first entry is replaced by the new form. For example,
                // [f0, f1] becomes [new, f1]. An empty list becomes [new].
                if (forms.size() > 0) {
                    forms.set(0, form);
                } else {
                    forms.add(form);
                }
                competitorDetailsUpdated.setForms(forms);

                // The rating is truncated to an int, so 3.5 stars becomes 3.
                competitorDetailsUpdated.setNote((int) ratingBarCompetitor.getRating());
            } else {
                // An empty city rejects the whole edit and shows its own message.
                competitorDetailsUpdated = null;
                ToastUtils.showMessage(getActivity(), getString(R.string.competitor_city_empty));
            }
        } else {
            competitorDetailsUpdated = null;
        }

        return competitorDetailsUpdated;
    }


    @Click
    public void buttonValidateClicked() {
        CompetitorDetailsDTO competitorDetailsUpdated = getCompetitorUpdated();


        if (competitorDetailsUpdated != null) {
            progressWheel.spin(true, progressView);
            // Sends the edited DTO wrapped in a request for this site and competitor; on success
            // the screen closes as after a delete.
            manager.updateCompetitor(CacheStrategy.NO_CACHE, siteSchema, siteDetails.getId(), competitor_.getId(), new CompetitorDetailsRequest(competitorDetailsUpdated), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean fromCache) {
                    if (isAdded()) {
                        progressWheel.spin(false, progressView);
                        ToastUtils.showMessage(getActivity(), getString(R.string.competitor_update_ok));
                        deleteFragments(1);
                    }
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    if (!isAdded())
                        return;
                    progressWheel.spin(false, progressView);
                    // Same error handling as delete, but status 910 shows the add-competitor
                    // message.
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                        if (exception instanceof ResponseException) {
                            if (((ResponseException) exception).getStatus() == 910) {
                                ToastUtils.showMessage(getActivity(), getString(R.string.error_add_competitor_910));
                            }
                        } else {
                            ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after afterViews, so two fetches are made; later resumes
        // refresh the photos and data but leave the fields alone.
        retrieveDetails(false);
    }

    @Override
    protected int getLogo() {
        return R.drawable.picto_actionbar_concurrents;
    }
}
