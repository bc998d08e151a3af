package com.obvoro.mygeomarket.utils.maps.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obvoro.mygeomarket.utils.maps.clustering.view.ClusterRenderer;
import com.obvoro.mygeomarket.utils.maps.geometry.Point;
import com.obvoro.mygeomarket.utils.maps.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Groups its items on a grid at the current zoom and draws them through its renderer; set it as
 * the map's camera move and marker click listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener {
    // Side of a grid cell, in the 256-unit tile scale (about 100 dp on screen).
    private static final int GRID_SIZE = 100;

    private final GoogleMap mMap;
    private final List<T> mItems = new ArrayList<>();
    private ClusterRenderer<T> mRenderer;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;
    private float mPreviousZoom;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
    }

    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    /**
     * Sets the renderer and draws the items with it at the current zoom.
     */
    public void setRenderer(ClusterRenderer<T> renderer) {
        mRenderer = renderer;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    /**
     * Redraws only when the zoom changed, since panning keeps the same grid.
     */
    @Override
    public void onCameraMove() {
        if (mMap.getCameraPosition().zoom != mPreviousZoom) {
            cluster();
        }
    }

    /**
     * Passes a click on an item marker to the item listener; a click on a cluster is left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mOnClusterItemClickListener == null) return false;
        T item = mRenderer.getClusterItem(marker);
        return item != null && mOnClusterItemClickListener.onClusterItemClick(item);
    }

    private void cluster() {
        mPreviousZoom = mMap.getCameraPosition().zoom;
        mRenderer.onClustersChanged(clusters(mPreviousZoom));
    }

    /**
     * Puts each item in the grid cell its projected position falls in, at a world width of
     * 256 * 2^zoom (the size of the map in tile pixels at that zoom).
     */
    private LinkedHashSet<Cluster<T>> clusters(float zoom) {
        SphericalMercatorProjection projection = new SphericalMercatorProjection(256 * Math.pow(2, zoom));
        Map<String, Cluster<T>> cells = new LinkedHashMap<>();
        for (T item : mItems) {
            Point point = projection.toPoint(item.getPosition());
            long cellX = (long) Math.floor(point.x / GRID_SIZE);
            long cellY = (long) Math.floor(point.y / GRID_SIZE);
            String key = cellX + ":" + cellY;
            Cluster<T> cluster = cells.get(key);
            if (cluster == null) {
                Point centre = new Point((cellX + .5) * GRID_SIZE, (cellY + .5) * GRID_SIZE);
                cluster = new Cluster<>(projection.toLatLng(centre));
                cells.put(key, cluster);
            }
            cluster.add(item);
        }
        return new LinkedHashSet<>(cells.values());
    }

    /**
     * Called when the marker of a single item is clicked; returning true consumes the click.
     */
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
