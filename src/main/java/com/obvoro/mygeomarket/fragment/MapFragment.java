/*
 * Base for screens that host a map in a child SupportMapFragment and do their setup once the map
 * exists. onActivityCreated finds or adds the child map fragment, onResume asks it for the map
 * while none has arrived, and onMapReady(GoogleMap) stores the map and calls the overridable
 * onMapReady(), which turns on the location layer when a location permission is granted and adds a
 * translucent tile overlay. The map field stays null until then, so code that uses it must wait
 * for that call.
 */
package com.obvoro.mygeomarket.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.wms.TranslucentUrlTileProvider;
import com.obvoro.mygeomarket.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;

@EFragment
public abstract class MapFragment extends AbstractModuleFragment implements OnMapReadyCallback {

    @SystemService
    protected LocationManager locationManager;

    /**
     * Null until the map callback delivers it.
     */
    protected GoogleMap map;
    protected TileOverlay tileOverlay;

    protected SupportMapFragment mapFragment;

    protected View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept root view is reused on recreation, so it is detached from its old parent first;
        // a view with a parent cannot be added to a new container.
        if(contentView_ != null) {
            ViewGroup contentViewParent = (ViewGroup) contentView_.getParent();
            if (contentViewParent != null) {
                contentViewParent.removeView(contentView_);
            }
        }

        // The superclass view is preferred; the default map layout is inflated only when that
        // gives none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        if(contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.map_fragment, container, false);
        }

        return contentView_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the maps library before any map object or camera update is made.
        MapsInitializer.initialize(this.getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // An existing child map fragment is looked up first, so after a recreation the one
        // restored by the child fragment manager is reused instead of adding a second.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragmentContainer);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.mapFragmentContainer, mapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // mapFragment was set in onActivityCreated, which runs before onResume; asking only while
        // map is null stops repeated callbacks on each resume.
        if(map == null) {
            mapFragment.getMapAsync(this);
        }
    }

    @AfterViews
    void afterViews() {

    }

    /**
     * Centers the map around a given location
     */
    public void centerCamera(final CameraUpdate update) {

        // If the update cannot be applied yet, for example a bounds update before the map view has
        // a size, it is applied after the next layout pass, without animation.
        try {
            map.animateCamera(update);
        } catch (IllegalStateException e) {
            Logger.warn("Something went wrong while updating camera state");
            final View mapView = getView();
            // With no view or a dead observer, the update is dropped.
            if (null != mapView && mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before moving the camera so it acts only
                        // once; older versions only have the deprecated removal method.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        map.moveCamera(update);
                    }
                });
            }
        }
    }

    /**
     * Gets called when GoogleMap created an instance from our fragment.
     */

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        // The map is stored even when null, but setup runs only for a real map.
        if(this.map != null) {
            onMapReady();
        }
    }

    /**
     * Sets some basic settings for google maps
     * like my location button activation or the tile overlay
     */
    protected void onMapReady() {

        // Either coarse or fine permission is enough; without both, the location layer stays off,
        // since turning it on without permission throws a SecurityException.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // The location dot is shown, but the map's own my-location button is hidden.
        map.getUiSettings().setMyLocationButtonEnabled(false);

        tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(new TranslucentUrlTileProvider()));

    }
}
