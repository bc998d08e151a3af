/* Stand-in for Google Play services' GoogleMap: keeps markers, camera and listeners in memory; no map is drawn. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** The map of a SupportMapFragment, handed out by getMapAsync. */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width of the whole world in dp at zoom 0; it doubles with each zoom level. */
    private static final double WORLD_WIDTH_DP = 256;

    /** Called when the map is tapped outside any marker. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Called when a marker is tapped; true means the tap is consumed. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called once the map has been laid out and drawn. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Called when the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final SupportMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);

    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraMoveListener cameraMoveListener;

    /**
     * The map is shown in the fragment's view, whose size the camera uses.
     */
    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The map type is not drawn.
     */
    public void setMapType(int type) {
    }

    /**
     * No location layer is drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ids are "m0", "m1", ... in adding order.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options.getPosition(), markers);
        markers.add(marker);
        return marker;
    }

    /**
     * The overlay fetches no tiles.
     */
    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay();
    }

    /**
     * Removes every marker; tile overlays are not kept, so none stays either.
     */
    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * There is no animation: the camera ends at once where the update puts it.
     */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * Nothing taps the map outside a marker.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    /**
     * The callback runs once, on the main thread, as soon as the map's view has a size. A callback
     * set before it ran replaces it.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null && isLaidOut()) {
            postMapLoaded();
        }
    }

    // Not in the real API: lets tests see the markers and tap the map as a user would.

    /**
     * The markers now on the map, in adding order.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * A tap on the marker: the click listener runs and, unless it returns true, the camera
     * centres on the marker as the real map does.
     */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        applyCamera(new CameraUpdate(marker.getPosition(), cameraPosition.zoom));
    }

    /**
     * Told by the fragment's view after each layout.
     */
    void onLayout() {
        if (mapLoadedCallback != null && isLaidOut()) {
            postMapLoaded();
        }
    }

    private boolean isLaidOut() {
        View view = fragment.getView();
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private void postMapLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Several posts may be pending; only the first runs the callback.
                OnMapLoadedCallback callback = mapLoadedCallback;
                mapLoadedCallback = null;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    /**
     * Moves the camera and tells the camera listener.
     *
     * @throws IllegalStateException for bounds when the map has not been laid out yet
     */
    private void applyCamera(CameraUpdate update) {
        if (update.bounds != null) {
            if (!isLaidOut()) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                        + " Most likely, layout has not yet occured for the map view.");
            }
            cameraPosition = CameraPosition.fromLatLngZoom(update.bounds.getCenter(),
                    zoomToFit(update.bounds, update.padding));
        } else {
            cameraPosition = CameraPosition.fromLatLngZoom(update.target, clampZoom(update.zoom));
        }
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    /**
     * The largest zoom at which the bounds fit in the view less the padding on each side.
     */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        View view = fragment.getView();
        float density = view.getResources().getDisplayMetrics().density;
        // Space left for the bounds, in world widths at zoom 0.
        double width = Math.max(0, view.getWidth() - 2 * padding) / density / WORLD_WIDTH_DP;
        double height = Math.max(0, view.getHeight() - 2 * padding) / density / WORLD_WIDTH_DP;
        // Size of the bounds, in world widths.
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoom = Math.min(log2(width / spanX), log2(height / spanY));
        return clampZoom((float) zoom);
    }

    /**
     * Spherical mercator y of a latitude, in world widths (0 at the equator).
     */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin)) / (2 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
