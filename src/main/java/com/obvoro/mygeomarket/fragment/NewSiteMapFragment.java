/*
 * Lets the user place a site by panning a map: when the validate button is pressed, the centre of
 * the camera becomes the site's coordinates. Fragment arguments drive the flow. A location centres
 * the camera at zoom 15, and a non-null siteId switches afterViews into edit mode, so postSite
 * updates existing details through postSiteDetails instead of creating a site through newSite. A
 * successful creation opens SiteDetailsFragment for the new id, and a successful edit shows the
 * action bar again and calls deleteFragments(2). The validate button is disabled while a request
 * runs and re-enabled in all four callbacks, success or failure.
 */
package com.obvoro.mygeomarket.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.dto.ResultSiteDTO;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResultSiteFetchedEvent;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.model.send.SiteRequest;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupModeMapEnum;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment
public class NewSiteMapFragment extends MapFragment {

    /**
     * Camera target used once the map is ready; when null the camera is left where it is.
     */
    @FragmentArg
    LatLng location;

    /**
     * A non-null value turns on edit mode in afterViews, and it is sent with siteSchema to
     * postSiteDetails.
     */
    @FragmentArg
    String siteId;
    @FragmentArg
    String siteSchema;

    /**
     * Set only in afterViews and never reset to false; false means postSite creates a new site.
     */
    private boolean editMode = false;

    /**
     * The site whose X/Y are overwritten on validate; when null, pressing validate does nothing.
     */
    @FragmentArg
    Site site;

    @Bean
    RestManager restManager;

    IconButton buttonValidate;
    TextView tvInfoMap;
    protected ImageView carte_mode;

    protected ProgressWheel progressWheel;

    PopupChoice popupModeMap;


    @UiThread
    public void enableValidateButton(boolean b) {
        // The button is null until onCreateView has bound it, so the guard lets callbacks call
        // this before the view exists.
        if(buttonValidate != null)
            buttonValidate.setEnabled(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView_ is kept across view recreation, so it must be detached from its old parent
        // first, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (contentView_ != null && contentView_.getParent() != null) {
            ((ViewGroup) contentView_.getParent()).removeView(contentView_);
        }

        // Inflation happens once, and later calls reuse the same view tree instead of building a
        // new map layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map_new_site, container, false);
        }

        buttonValidate = (IconButton) contentView_.findViewById(R.id.buttonValidate);
        tvInfoMap = (TextView) contentView_.findViewById(R.id.tvInfoMap);
        progressWheel = (ProgressWheel) contentView_.findViewById(R.id.progressWheel);
        carte_mode = (ImageView) contentView_.findViewById(R.id.carte_mode);

        FontUtils.setFont(FontUtils.FontType.FUTURA_STD_MEDIUM, tvInfoMap);
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, buttonValidate);

        return contentView_;
    }

    @Override
    protected String getTitle() {
        return null;
    }


    /**
     * Runs after the views are bound and the fragment arguments are injected, so siteId already
     * holds its argument here.
     */
    @Override
    @AfterViews
    public void afterViews() {
        if (siteId != null) {
            editMode = true;
        }
    }

    @Click
    void buttonValidateClicked() {
        // X takes the longitude and Y the latitude of the visible map's centre, as strings; for
        // example, a camera target of (48.85, 2.35) gives X "2.35" and Y "48.85".
        if (site != null) {
            LatLng newSite = map.getCameraPosition().target;
            site.setX(String.valueOf(newSite.longitude));
            site.setY(String.valueOf(newSite.latitude));
            postSite(new SiteRequest(site));
        }


    }


    @Override
    @UiThread
    protected void onMapReady() {
        // MapsInitializer is called before any CameraUpdateFactory use, then the camera moves to
        // the location at zoom 15 if both location and map exist.
        super.onMapReady();
        MapsInitializer.initialize(getActivity());
        if (location != null && map != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 15);
            centerCamera(cameraUpdate);
        }
        // The action bar stays hidden while the map is shown, and showActionBar, showSiteDetails
        // and onBackPressed bring it back.
        getActionBar().hide();
    }


    @Click
    void carte_modeClicked() {
        // The popup is built lazily once and reused, while its listener is set again on every
        // click.
        if (popupModeMap == null) {
            popupModeMap = new PopupChoice(getActivity(), PopupModeMapEnum.values());
        }
        popupModeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.mapPlan:
                        setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case R.id.mapSatellite:
                        setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case R.id.mapMap:
                        setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case R.id.mapMixte:
                        setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    // Flips tileOverlay visibility and colours the tapped item to match the new
                    // state: color_2 when visible, black when hidden.
                    case R.id.wmsMap:
                        tileOverlay.setVisible(!tileOverlay.isVisible());
                        if (tileOverlay.isVisible()) {
                            view.setBackgroundColor(getResources().getColor(R.color.color_2));
                        } else {
                            view.setBackgroundColor(Color.BLACK);
                        }
                        break;
                }
                // The popup is dismissed after any tap, including ids that match no case.
                popupModeMap.dismiss();
            }
        });
        popupModeMap.show();
    }

    /**
     * Ignored when the map is not yet available.
     */
    private void setMapType(int type) {
        if (map != null) {
            map.setMapType(type);
        }
    }


    public void postSite(SiteRequest site) {
        // The button stays disabled until a callback re-enables it, so it cannot trigger a second
        // request for the same site in the meantime.
        enableValidateButton(false);
        if (!editMode) {
            restManager.newSite(CacheStrategy.NO_CACHE, site, new CacheManager.CacheCallback<ResultSiteFetchedEvent>() {
                @UiThread
                @Override
                public void onRetrieveData(ResultSiteFetchedEvent result, boolean isCache) {
                    enableValidateButton(true);
                    if (result != null) {
                        ResultSiteDTO siteDTO = result.getSite();
                        // The create request only counts as a success when the status equals 200
                        // and the message equals 900; any other value only re-enables the button.
                        if (Integer.valueOf(siteDTO.getResponse().getStatus()).intValue() == 200
                                && Integer.valueOf(siteDTO.getResponse().getMessage()).intValue() == 900) {
                            showSiteDetails(result.getSite().getSite().getId());
                        }
                    }
                }

                @UiThread
                @Override
                public void onDataNotRetrieved(Exception e) {
                    enableValidateButton(true);
                    if (e != null) {
                        Logger.error(e.getMessage());
                        // A toast is shown only when finishIfConnectionLost returns false:
                        // statuses 916 and 918 get their own strings, other ResponseException
                        // statuses show nothing, and any other exception shows no_connection.
                        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {
                            if (e instanceof ResponseException) {
                                ResponseException responseException = (ResponseException) e;
                                if (responseException.getStatus() == 916) {
                                    ToastUtils.showMessage(getActivity(), getString(R.string.new_site_916));
                                } else if (responseException.getStatus() == 918) {
                                    ToastUtils.showMessage(getActivity(), getString(R.string.new_site_918));
                                }

                            } else {
                                ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                            }
                        }

                    }
                }
            });
        } else {
            // Edit mode sends the schema, the request and the existing siteId instead of creating
            // a site.
            restManager.postSiteDetails(CacheStrategy.NO_CACHE, siteSchema, site, siteId, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean isFromCache) {
                    enableValidateButton(true);
                    Logger.info("change OK");
                    showActionBar();
                    deleteFragments(2);
                }

                @Override
                public void onDataNotRetrieved(Exception error) {
                    enableValidateButton(true);
                    Logger.info("change NOT OK");
                    Logger.error(error.getMessage());
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), error)) {
                        if (error instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) error;
                            // In edit mode only status 916 has a message, and other
                            // ResponseException statuses are silent.
                            if (responseException.getStatus() == 916) {
                                ToastUtils.showMessage(getActivity(), getString(R.string.new_site_916));
                            }

                        } else {
                            ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                        }

                    }
                }
            });
        }
    }


    @UiThread
    public void showActionBar() {
        getActionBar().show();
    }


    @UiThread
    protected void showSiteDetails(String siteId) {
        getActionBar().show();
        UserCache userCache = UserCache.getInstance(getActivity());
        User user = userCache.getUser();

        deleteFragments(3);
        // The tracking event is sent only while the fragment is attached, because it needs
        // getActivity().
        if (isAdded()) {
            TrackerCustom.getInstance(getActivity()).trackSite("Ouverture", "Depuis la création d'un site");
        }
        startFragment(SiteDetailsFragment_.builder().site(siteId).schema(user.getSchema()).isJustCreated(true), true);
    }

    @Override
    public boolean onBackPressed() {
        // Restores the action bar hidden in onMapReady before the parent handles the back press.
        getActionBar().show();
        return super.onBackPressed();
    }

}
