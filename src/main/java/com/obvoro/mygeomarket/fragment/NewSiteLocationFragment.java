/*
 * Collects the postal address of a new or edited site and turns it into a coordinate before the
 * map step. The user types the address, or taps the search layout to request a device location,
 * which is reverse-geocoded on a background thread and written into the form. Pressing next (the
 * button, Done on the country field or the check menu item) needs a city and a country. It then
 * forward-geocodes the form text and opens NewSiteMapFragment_ at the first result. The site
 * argument and the progress wheel are shared across these paths; the wheel is started before each
 * request and stopped in its callbacks.
 */
package com.obvoro.mygeomarket.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.GeocoderRestManager;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.dto.geocode.GeocodeDTO;
import com.obvoro.mygeomarket.core.dto.geocode.LocationDTO;
import com.obvoro.mygeomarket.core.dto.geocode.ResultGeocodeDTO;
import com.obvoro.mygeomarket.core.event.geocode.GeocodeFetchedEvent;
import com.obvoro.mygeomarket.core.model.Address;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.LocationUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.RestException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_site_location)
@OptionsMenu(R.menu.menu_next_form)
public class NewSiteLocationFragment extends AbstractModuleFragment {

    /**
     * Site passed in through the builder; its address is replaced by geocoding or form results and
     * it is handed on to the map step. When siteId is set, this must be non-null because
     * afterViews reads its address without a check.
     */
    @FragmentArg
    Site site;

    /**
     * A non-null value switches the screen to edit mode, and it is forwarded together with
     * siteSchema to the map step.
     */
    @FragmentArg
    String siteId;

    /**
     * Only forwarded to the map fragment, and only when siteId is set.
     */
    @FragmentArg
    String siteSchema;

    @ViewById
    RelativeLayout layoutSearchLocation;

    @ViewById
    RelativeLayout progressView;

    @Bean
    GeocoderRestManager geocoderRestManager;

    @ViewById
    EditText etAddress;

    @ViewById
    EditText etAddresNext;

    @ViewById
    EditText etPostalCode;

    @ViewById
    EditText etCity;

    @ViewById
    EditText etCountry;

    @Bean
    RestManager manager;

    @ViewById
    ProgressWheel progressWheel;

    @ViewById
    IconButton buttonNext;

    @ViewById
    TextView tvFillInWithLoc;

    @OptionsMenuItem
    MenuItem actionCheck;


    /**
     * When non-null, next opens the map at these coordinates directly and skips forward geocoding
     * of the form.
     */
    protected Location location;

    /**
     * Last address built from a reverse-geocode response, also copied into site when there is one.
     */
    protected Address address;

    /**
     * Selects the edit branch of buttonNextClicked; set once in afterViews from the presence of
     * siteId.
     */
    protected boolean editMode = false;

    /**
     * Keeps the GPS-disabled dialog from being shown again while one is open if onProviderDisabled
     * fires repeatedly; the positive button clears it.
     */
    private boolean alreadyShow = false;

    /**
     * Runs once the views are bound: sets fonts, prefills the form from the site in edit mode, and
     * makes Done on the country field act as next.
     */
    @AfterViews
    public void afterViews() {

        setFont();

        if (siteId != null) {
            editMode = true;
            fillInForm(site.getAddress());
        }

        etCountry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action submits; returning false for others lets the keyboard
                // handle them normally.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    buttonNextClicked();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Click
    public void layoutSearchLocationClicked() {
        // Does nothing while detached; the wheel started here is stopped by the geocode callbacks
        // or the provider-disabled path.
        if(getActivity()!=null) {
            startProgressWheel();
            getLocation();
        }
    }

    private void getLocation() {
        // The listener only reacts to a disabled provider or a new fix; status and enable changes
        // are just logged.
        LocationUtils.sendUserLocationRequest(getActivity(), new LocationListener() {
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Logger.info("onStatusChanged %s", s);
            }

            @Override
            public void onProviderEnabled(String s) {
                Logger.info("onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String s) {
                Logger.info("disabled");

                // getActivity is null once detached, so nothing is shown unless the fragment is
                // still added.
                if(isAdded()) {
                    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // The dialog appears only when the GPS provider itself is off and no dialog is
                    // open. Otherwise a toast is shown, for example when another provider is
                    // disabled while GPS stays on.
                    if (!gps_enabled && !alreadyShow) {

                        stopProgressWheel();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        alreadyShow = true;
                        builder.setMessage(R.string.gps_disabled_message)
                                .setCancelable(false)
                                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Opens the system location settings;
                                        // FLAG_ACTIVITY_NO_HISTORY keeps that screen off the back
                                        // stack, so leaving it returns here.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        startActivity(intent);
                                        alreadyShow = false;
                                    }
                                })
                                .setNegativeButton(getActivity().getString(R.string.R_string_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        stopProgressWheel();
                                    }
                                });

                        final AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        stopProgressWheel();
                        ToastUtils.showMessage(getActivity(), getActivity().getString(R.string.gps_off));
                    }
                }
            }

            @UiThread
            @Override
            public void onLocationChanged(Location loc) {

                Location myLocation = null;
                // The fix is copied so the background task works on its own instance; a null fix
                // passes through as null, which getAddressFromLocation ignores.
                if(loc!=null) myLocation = new Location(loc);

                getAddressFromLocation(myLocation);
            }
        });
    }

    /**
     * Background callbacks reach this through a UI-thread hop; callers pass 1, the value of
     * Toast.LENGTH_LONG.
     */
    @UiThread
    public void showToastMessage(Context context, String message, int toastDuration){
        Toast.makeText(context,message,toastDuration).show();
    }

    /**
     * Runs as a background task. The query is "latitude,longitude": a fix at 48.85, 2.35 is sent
     * as "48.85,2.35", in French and without cache.
     */
    @Background(id = "adresseFromLocation")
    public void getAddressFromLocation(Location myLocation) {

        if(myLocation!=null) {
            geocoderRestManager.reverseGeocode(CacheStrategy.NO_CACHE,
                    String.valueOf(myLocation.getLatitude()) + "," + String.valueOf(myLocation.getLongitude()),
                    "fr",
                    new CacheManager.CacheCallback<GeocodeFetchedEvent>() {
                        @Override
                        public void onRetrieveData(GeocodeFetchedEvent event, boolean fromCache) {
                            if (event != null) {
                                GeocodeDTO geocodeDTO = event.getGeocode();
                                if (geocodeDTO != null) {
                                    // The whole response becomes the address; the form is then
                                    // filled through its UI-thread wrapper, since this callback
                                    // may run off the main thread.
                                    address = new Address(geocodeDTO);
                                    if (site != null) {
                                        site.setAddress(address);
                                    }
                                    fillInForm(address);
                                }
                            }
                            // Reached even when the event or the geocode is null, so the wheel
                            // stops whatever the response.
                            stopProgressWheel();
                        }

                        @Override
                        public void onDataNotRetrieved(Exception error) {
                            if(isAdded()) {
                                stopProgressWheel();
                                // Only when finishIfConnectionLost returns false is a message
                                // shown: the REST error text as a long toast, or no_connection for
                                // any other exception.
                                if (!ConnectionUtils.finishIfConnectionLost(getActivity(), error)) {
                                    if(error instanceof RestException) {
                                        showToastMessage(getActivity(), error.getMessage(),1);
                                        Logger.trace(error.getMessage());
                                    } else {
                                        ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Runs as a background task. It geocodes the joined form text and opens the map at the first
     * result's latitude and longitude, which arrive as strings and are parsed to doubles.
     */
    @Background(id = "locationFromAdress")
    public void getLocationFromAddress() {

        geocoderRestManager.geocode(CacheStrategy.NO_CACHE, getAddressStringFromForm(), "fr", new CacheManager.CacheCallback<GeocodeFetchedEvent>() {
            @Override
            public void onRetrieveData(GeocodeFetchedEvent event, boolean fromCache) {
                // The response can arrive after the fragment is detached; it then returns before
                // touching the activity, leaving the wheel as it is.
                if (!isAdded()) return;
                if (event != null) {
                    GeocodeDTO geocodeDTO = event.getGeocode();
                    // An empty result list is treated like a missing response and reported as
                    // address_not_found.
                    if (geocodeDTO != null && geocodeDTO.getResults().size() > 0) {
                        ResultGeocodeDTO result = geocodeDTO.getResults().get(0);
                        LocationDTO locationDTO = result.getGeometry().getLocation();
                        openMapFragment(new LatLng(Double.valueOf(locationDTO.getLat()), Double.valueOf(locationDTO.getLng())));
                    } else {
                        ToastUtils.showMessage(getActivity(), getString(R.string.address_not_found));
                    }

                } else {
                    ToastUtils.showMessage(getActivity(), getString(R.string.address_not_found));
                }
                stopProgressWheel();
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                if (!isAdded()) return;
                stopProgressWheel();
                if (!ConnectionUtils.finishIfConnectionLost(getActivity(), error)) {
                    if(error instanceof RestException) {
                        showToastMessage(getActivity(), error.getMessage(),1);
                        Logger.trace(error.getMessage());
                    } else {
                        ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                    }
                } else {
                    // Unlike the reverse path, a generic error toast follows when
                    // finishIfConnectionLost returns true.
                    ToastUtils.showMessage(getActivity(), getString(R.string.rest_errorGeneric));
                }
            }
        });
    }

    private String getAddressStringFromForm() {
        // Fields are joined with single spaces, so empty ones leave double spaces. For example "1
        // rue X", "", "75001", "Paris", "France" gives "1 rue X  75001 Paris France", which is
        // passed to the geocoder unchanged.
        return etAddress.getText().toString() + " " +
                etAddresNext.getText().toString() + " " +
                etPostalCode.getText().toString() + " " +
                etCity.getText().toString() + " " +
                etCountry.getText().toString();
    }

    protected Address getAddressFromForm() {
        // The first constructor argument is always an empty string; the second form field becomes
        // the second address line.
        return new Address("", etAddress.getText().toString(), etAddresNext.getText().toString(), etPostalCode.getText().toString(), etCity.getText().toString(), etCountry.getText().toString());
    }

    @UiThread
    public void fillInForm(Address address) {

        // A null address leaves the form as it is; the second address line field is never written
        // here.
        if (address != null) {
            etAddress.setText(address.getAddress1());
            etPostalCode.setText(address.getPostal_code());
            etCity.setText(address.getCity());
            etCountry.setText(address.getCountry());
        }
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    @UiThread
    public void startProgressWheel() {
        // Spins the wheel over progressView; stopProgressWheel passes false to the same call.
        progressWheel.spin(true, progressView);
    }

    @UiThread
    public void stopProgressWheel() {
        progressWheel.spin(false, progressView);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    private void setFont() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, etAddress, etAddresNext, etPostalCode, etCity, etCountry, buttonNext, tvFillInWithLoc);
    }

    @UiThread
    public void openMapFragment(LatLng latLng) {
        // In edit mode the site id and schema are forwarded so the map step keeps editing the same
        // site; otherwise only the site and coordinates are sent.
        if (siteId != null) {
            startFragment(NewSiteMapFragment_.builder().site(site).location(latLng).siteId(siteId).siteSchema(siteSchema), true);
        } else {
            startFragment(NewSiteMapFragment_.builder().site(site).location(latLng), true);
        }
    }

    @OptionsItem
    public void actionCheck() {
        buttonNextClicked();
    }

    @Click
    public void buttonNextClicked() {
        // Edit mode needs a non-empty city and country; the address, second line and postal code
        // may stay empty.
        if (editMode && etCity.getText().toString().isEmpty() == false && etCountry.getText().toString().isEmpty() == false) {

            hideSoftKeyboard(etAddress, etAddresNext, etPostalCode, etCity, etCountry);
            // The wheel is spun here directly, before either the map is opened or geocoding
            // starts.
            progressWheel.spin(true, progressView);

            if (site != null) {
                site.setAddress(getAddressFromForm());
            }
            if (location != null) {
                openMapFragment(new LatLng(location.getLatitude(), location.getLongitude()));
            } else {
                if (site != null) {
                    site.setAddress(getAddressFromForm());
                }
                startProgressWheel();
                getLocationFromAddress();
            }

        } else if (etCity.getText().toString().isEmpty() == false && etCountry.getText().toString().isEmpty() == false) {
            // Create mode: the same city and country check, but the map fragment is built without
            // siteId or siteSchema.
            hideSoftKeyboard(etAddress, etAddresNext, etPostalCode, etCity, etCountry);
            if (location != null) {
                startFragment(NewSiteMapFragment_.builder().site(site).location(new LatLng(location.getLatitude(), location.getLongitude())), true);
            } else {
                if (site != null) {
                    site.setAddress(getAddressFromForm());
                }
                startProgressWheel();
                getLocationFromAddress();
            }
        } else {
            // Reached whenever city or country is empty, in either mode; it only warns and stays
            // on this screen.
            hideSoftKeyboard(etAddress, etAddresNext, etPostalCode, etCity, etCountry);
            Toast.makeText(getActivity(), getString(R.string.new_site_city_country_empty), Toast.LENGTH_SHORT).show();
        }
    }

}
