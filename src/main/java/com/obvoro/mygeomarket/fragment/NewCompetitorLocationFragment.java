/*
 * Competitor version of the address step: it uses the inherited address form, location and
 * geocoding. In edit mode it first pre-fills the form from the competitor's address.
 * buttonNextClicked requires city and country, stores the form address on the competitor, and goes
 * to the map. It goes there directly when a location is already known, otherwise it starts
 * geocoding the address. openMapFragment carries the competitor, edit flag, schema, competitor
 * list and site details on to NewCompetitorMapFragment_.
 */
package com.obvoro.mygeomarket.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.utils.ToastUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_new_site_location)
public class NewCompetitorLocationFragment extends NewSiteLocationFragment {

    
    /**
     * Mutated in place: buttonNextClicked writes the form address into it before it is passed to
     * the map step.
     */
    @FragmentArg
    CompetitorDetails competitor;
    /**
     * Stays false when the argument is not supplied, so the form starts empty.
     */
    @FragmentArg 
    boolean isEditMode = false;
    @FragmentArg 
    ArrayList<Competitor> competitors;
    @FragmentArg
    SiteDetails siteDetails;

    /**
     * Pre-fills only when all three hold: a competitor was passed, it has an address, and edit
     * mode is on.
     */
    @AfterViews
    public void afterView() {
        if (competitor != null && competitor.getAddress() != null && isEditMode) {
            fillInForm(competitor.getAddress());
        }
    }
    
    
    
    @Override
    @UiThread
    public void openMapFragment(LatLng latLng) {
        // With no competitor there is nothing to hand on, so the call does nothing and the screen
        // stays put.
        if (competitor != null) {
            startFragment(NewCompetitorMapFragment_.builder()
                    .competitor(competitor).location(latLng).isEditMode(isEditMode).siteSchema(siteSchema)
                    .competitors(competitors).siteDetails(siteDetails), true);

        }
    }

    @Override
    @Click
    public void buttonNextClicked() {

        // Both fields must be non-empty, with no trimming: city "Lyon" and country "" leads to the
        // toast below, while a country of a single space passes.
        if (!etCity.getText().toString().isEmpty() && !etCountry.getText().toString().isEmpty()) {

            hideSoftKeyboard(etAddress, etAddresNext, etPostalCode, etCity, etCountry);
            // Spins the wheel right away while the map step or the address lookup is prepared.
            progressWheel.spin(true);

            if(competitor != null) {
                competitor.setAddress(getAddressFromForm());
            }
            
            // A known location skips geocoding: its latitude and longitude go straight to the map
            // step.
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                openMapFragment(latLng);
            } else {
                // Without a location the address is geocoded; the wheel is started before the
                // lookup begins.
                startProgressWheel();
                getLocationFromAddress();
            }

        } else if (!etCity.getText().toString().isEmpty() && !etCountry.getText().toString().isEmpty()) {

            hideSoftKeyboard(etAddress, etAddresNext, etPostalCode, etCity, etCountry);

            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                openMapFragment(latLng);
            } else {
                if(competitor != null) {
                    competitor.setAddress(getAddressFromForm());
                }
                startProgressWheel();
                getLocationFromAddress();
            }

        } else {
            // The keyboard is hidden here as well, so the toast about the missing city or country
            // is not covered.
            hideSoftKeyboard(etAddress, etAddresNext, etPostalCode, etCity, etCountry);
            ToastUtils.showMessage(getActivity(), getString(R.string.new_site_city_country_empty));
        }

    }

    @Override
    protected int getLogo() {
        // Action-bar picture for competitor screens, in place of the one the base class uses for
        // sites.
        return R.drawable.picto_actionbar_concurrents;
    }

}
