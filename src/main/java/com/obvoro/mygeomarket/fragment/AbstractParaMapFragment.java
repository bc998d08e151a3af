/*
 * Base for map screens that show one site's details in a "hatch" panel raised below the map,
 * recenter the camera on the device position, switch the map type or the WMS tile overlay from a
 * popup, and pass sort and search choices to the abstract sort and search methods that subclasses
 * implement. afterViews loads the user and computes container_height; showHatch reads both, so it
 * must not run before afterViews. showHatch also records currentSite. The location listener and
 * the GPS dialog share the alreadyShow flag, so only one settings dialog is open at a time.
 */
package com.obvoro.mygeomarket.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupModeMapEnum;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupSortMapEnum;
import com.obvoro.mygeomarket.utils.AnimationUtils;
import com.obvoro.mygeomarket.utils.CheckOwner;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.KeyBoardUtils;
import com.obvoro.mygeomarket.utils.LocationUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.Sort;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EFragment()
public abstract class AbstractParaMapFragment extends MapFragment {


    HashMap<String, Integer> mapMarkerIds = new HashMap<>();

    /**
     * True while the GPS settings dialog is shown
     */
    private boolean alreadyShow = false;


    /**
     * Current User
     */
    protected User user;

    /**
     * Check if the user come from the list
     */
    @FragmentArg
    protected boolean isFromList;

    /**
     * Height of the hatch
     */
    protected int container_height;

    /**
     * Current site show in the hatch
     */
    protected ListAdapterable currentSite;


    /**
     * When click on map open, call this function
     */
    @Click
    abstract void map_openClicked();

    @ViewById
    protected TextView map_open;
    @ViewById
    protected ImageView carte_recenter;


    /**
     * Keeps a single content view for the fragment's whole life. It is inflated from
     * fragment_map_list_site only the first time. When the view is reused, it is first detached
     * from its old parent, because a View can have only one parent and returning it while still
     * attached would make the new container throw.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (contentView_ != null) {
            final ViewGroup parent = (ViewGroup) contentView_.getParent();
            if (parent != null) {
                parent.removeView(contentView_);
            }
        }
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map_list_site, container, false);
        }
        return contentView_;
    }

    /**
     * Must run before showHatch: it sets user, which the ownership check reads, and
     * container_height, which the raise animation uses.
     */
    @AfterViews
    @Override
    void afterViews() {


        //Get the current user
        user = UserCache.getInstance(getActivity()).getUser();

        //Full height of the opened hatch
        container_height = (int) getActivity().getResources().getDimension(R.dimen.cell_site_height) + (int) getActivity().getResources().getDimension(R.dimen.cell_site_openHeight) + (int) getActivity().getResources().getDimension(R.dimen.cell_site_openMargin);

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, list_item_site_name);
        FontUtils.setFont(FontUtils.FontType.HELVETICA_MEDIUM, list_item_site_title);
        FontUtils.setFont(FontUtils.FontType.FUTURA_STD_MEDIUM, list_item_site_city, list_item_site_date);

        list_item_site_arrow.setVisibility(View.GONE);

    }


    @ViewById
    protected ImageView list_item_site_img;

    @ViewById
    protected View site_hatch;

    @ViewById
    protected TextView list_item_site_title;
    @ViewById
    protected TextView list_item_site_city;
    @ViewById
    protected TextView list_item_site_name;
    @ViewById
    protected TextView list_item_site_date;
    @ViewById
    protected ImageView list_item_site_lock;
    @ViewById
    protected RatingBar list_item_site_ratingBar;
    @ViewById
    protected ImageView list_item_site_arrow;
    @ViewById
    protected ImageView is_new;


    /**
     * Show the hatch under the map with the given site
     */
    protected void showHatch(ListAdapterable listAdapterable) {
        // Stored even when null. A null site clears currentSite but leaves the hatch contents and
        // position unchanged, because everything below is skipped.
        this.currentSite = listAdapterable;


        if (listAdapterable != null) {

            list_item_site_title.setText(listAdapterable.getName());
            list_item_site_city.setText(listAdapterable.getCity());


            // If the date string cannot be parsed, the date label is blanked rather than left
            // showing the previous site's date.
            java.util.Date date = DateUtils.getDateFromString(listAdapterable.getDate());
            if (date != null) {
                list_item_site_date.setText(getActivity().getString(R.string.dateCreated, DateUtils.formatDate(date)));
            } else {
                list_item_site_date.setText("");
            }


            // getOwner() must not be null here or in the two checks below; an empty owner hides
            // the owner label.
            if (!listAdapterable.getOwner().isEmpty()) {
                list_item_site_name.setText(listAdapterable.getOwner());
                list_item_site_name.setVisibility(View.VISIBLE);
            } else {
                list_item_site_name.setVisibility(View.GONE);
            }

            // Reads the user loaded in afterViews, so a null user here would fail.
            boolean isMine = CheckOwner.isMine(user.getLastname(), user.getFirstname(), listAdapterable.getOwner());

            // Icon precedence: the drawable is cleared first, the group icon is set for a site
            // owned by someone else, and the star replaces it when the site is bookmarked.
            // Clearing first stops a previous site's icon from carrying over.
            list_item_site_lock.setImageDrawable(null);
            if (!isMine && !listAdapterable.getOwner().isEmpty()) {
                list_item_site_lock.setImageResource(R.drawable.group_list_yellow);
            }
            if (listAdapterable.getBookmark()) {
                list_item_site_lock.setImageResource(R.drawable.star_yellow);
            }
            // Visibility starts from the inactive flag and is then forced on when the site is not
            // mine or is bookmarked. For example, an active, unbookmarked site owned by someone
            // else becomes GONE here and then VISIBLE with the group icon. An inactive site of my
            // own with no bookmark is VISIBLE with no drawable.
            list_item_site_lock.setVisibility(listAdapterable.getInactive() ? View.VISIBLE : View.GONE);


            if (!isMine || listAdapterable.getBookmark()) {
                list_item_site_lock.setVisibility(View.VISIBLE);
            }


            // Progress is twice the note, so a note of 3 sets progress 6.
            list_item_site_ratingBar.setProgress(listAdapterable.getNote() * 2);

            is_new.setVisibility(listAdapterable.isIs_new() ? View.VISIBLE : View.GONE);

            if (listAdapterable.getBase64() != null && !listAdapterable.getBase64().isEmpty()) {
                // Base64.decode throws on malformed input. decodeByteArray returns null for bytes
                // that are not an image, and the null then clears the image view.
                byte[] decodedString = Base64.decode(listAdapterable.getBase64(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                list_item_site_img.setImageBitmap(decodedByte);
            } else {
                list_item_site_img.setImageDrawable(null);
            }


            // Raises the hatch using the height computed in afterViews.
            AnimationUtils.setAnimationUp(site_hatch, container_height);

            // Hides the soft keyboard, which typing in the search field may have left open.
            KeyBoardUtils.hideKeyboard(getActivity());

        }
    }

    /**
     * Map is ready
     */
    @Override
    protected void onMapReady() {
        // Only delegates; subclasses add their own map setup by overriding.
        super.onMapReady();


    }

    /**
     * When click on map recenter, you will go on your current area
     */
    @Click
    void carte_recenterClicked() {
        // Starts a location request whose listener centers the camera once and then unregisters
        // itself.
        LocationUtils.sendUserLocationRequest(getActivity(), new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A null fix is ignored and the listener stays registered, waiting for a later
                // fix.
                if (location == null) {
                    return;
                }

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());


                try {
                    // Zoom level 15 around the device position.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    centerCamera(cameraUpdate);
                    // Unregistering after the first successful centering keeps later fixes from
                    // moving the camera again. If centerCamera throws, this line is skipped and
                    // updates keep arriving.
                    locationManager.removeUpdates(this);
                } catch (NullPointerException e) {
                    Logger.error("you have not google play service", e);
                }


            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Logger.info("status changed");
                // Second log line is printed on every status change.
                Logger.info("disabled");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Logger.info("provider enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Logger.info("provider disabled");
                LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                // The dialog appears only when GPS is off and no dialog is already open. Otherwise
                // a toast is shown. alreadyShow is reset only by the positive button; after "no",
                // later provider-disabled events fall through to the toast.
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !alreadyShow) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    alreadyShow = true;
                    builder.setMessage(R.string.gps_disabled_message)
                            .setCancelable(false)
                            .setPositiveButton(getActivity().getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            // Opens the system location settings. NO_HISTORY keeps
                                            // that activity out of the back stack once the user
                                            // leaves it.
                                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            startActivity(intent);
                                            alreadyShow = false;
                                        }
                                    })
                            .setNegativeButton(getActivity().getString(R.string.R_string_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ToastUtils.showMessage(getActivity(), getActivity().getString(R.string.gps_off));
                }


            }
        });
    }


    @ViewById
    protected ImageView carte_mode;

    @Override
    protected String getTitle() {
        return null;
    }


    /**
     * Created on first use and then reused; its click listener is replaced on every open.
     */
    PopupChoice popupModeMap;

    /**
     * Map mode :
     * •Through this button, you can modify the card mode and see the different representations
     */
    @Click
    void carte_modeClicked() {
        if (popupModeMap == null) {
            popupModeMap = new PopupChoice(getActivity(), PopupModeMapEnum.values());
        }
        popupModeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wmsMap:
                        // Toggles the WMS tile overlay. The tapped row's background then mirrors
                        // the new state: color_2 when shown, black when hidden. tileOverlay must
                        // already exist.
                        tileOverlay.setVisible(!tileOverlay.isVisible());
                        if (tileOverlay.isVisible()) {

                            // Tracking calls are guarded by isAdded because getActivity() is null
                            // once the fragment is detached.
                            if (isAdded()) {
                                TrackerCustom.getInstance(getActivity()).trackWMS("activé");
                            }

                            v.setBackgroundColor(getResources().getColor(R.color.color_2));
                        } else {
                            if (isAdded()) {
                                TrackerCustom.getInstance(getActivity()).trackWMS("désactivé");
                            }


                            v.setBackgroundColor(Color.BLACK);
                        }
                        break;
                    // Mapping of menu entries to map types: Plan to NORMAL, Satellite to
                    // SATELLITE, Carte to TERRAIN, Mixte to HYBRID.
                    case R.id.mapPlan:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackMapType("Plan");
                        }
                        setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case R.id.mapSatellite:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackMapType("Satellite");
                        }
                        setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case R.id.mapMap:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackMapType("Carte");
                        }
                        setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case R.id.mapMixte:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackMapType("Mixte");
                        }
                        setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                }
                // Closes the popup after any tap, including ids not handled above.
                popupModeMap.dismiss();
            }
        });
        popupModeMap.show();
    }

    /**
     * Update the map type
     */
    private void setMapType(int mapType) {
        // Before the map is ready, map is null and the request is dropped rather than queued.
        if (map != null) {
            map.setMapType(mapType);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required so the actionList and actionSort options items are delivered to this fragment.
        setHasOptionsMenu(true);
    }


    @OptionsItem
    void actionList() {
        // Leaves the map through the back action, returning to the previous screen.
        getActivity().onBackPressed();
    }

    protected MenuItem searchItem;
    protected MenuItem actionSort;

    /**
     * Process sort with sort TYPE
     */
    protected abstract void sort(Sort sort);


    /**
     * Action of the sort field click
     */
    @OptionsItem
    void actionSort() {

        // A new popup is built on each click, unlike the map-mode popup. Each choice is tracked
        // and then passed to the subclass's sort.
        final PopupChoice popupSort = new PopupChoice(getActivity(), PopupSortMapEnum.values());
        popupSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                switch (v.getId()) {
                    case R.id.sortBookmark:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri Favoris", "Depuis la carte");
                        }
                        sort(Sort.BOOKMARK);
                        break;
                    case R.id.sortDefault:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri par défaut", "Depuis la carte");
                        }
                        sort(Sort.DEFAULT);
                        break;
                    case R.id.sortDesactivate:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri Sites désactivés", "Depuis la carte");
                        }
                        sort(Sort.DESACTIVATE);
                        break;
                }
                popupSort.dismiss();
            }
        });
        popupSort.show();
    }


    /**
     * Process te search with this query
     */
    protected abstract void search(final String query);


    /**
     * Runs a search on every text change, so results filter as the user types.
     */
    protected final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(final String newText) {
            Logger.info("search %s", newText);
            search(newText);
            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(final String query) {
            // Submit adds nothing, since the text has already been searched as it changed.
            return false;
        }
    };

}
