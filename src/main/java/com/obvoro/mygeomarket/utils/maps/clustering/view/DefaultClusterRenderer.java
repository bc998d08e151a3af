package com.obvoro.mygeomarket.utils.maps.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvoro.mygeomarket.utils.maps.clustering.Cluster;
import com.obvoro.mygeomarket.utils.maps.clustering.ClusterItem;
import com.obvoro.mygeomarket.utils.maps.clustering.ClusterManager;
import com.obvoro.mygeomarket.utils.maps.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draws each cluster as one marker showing its item count, or each of its items as its own marker
 * when shouldRenderAsCluster says no. Markers are redrawn synchronously on the calling thread.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    // Clusters of up to this many items are drawn as their items.
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap mMap;
    private final IconGenerator mClusterIconGenerator;
    private final TextView mClusterCountView;
    private final List<Marker> mMarkers = new ArrayList<>();
    // Items drawn as single markers, by marker id.
    private final Map<String, T> mItemsByMarkerId = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
        mClusterCountView = new TextView(context);
        mClusterCountView.setGravity(Gravity.CENTER);
        mClusterCountView.setTextColor(Color.WHITE);
        mClusterCountView.setBackgroundColor(Color.DKGRAY);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mClusterCountView.setPadding(padding, padding, padding, padding);
        mClusterIconGenerator = new IconGenerator(context);
        mClusterIconGenerator.setContentView(mClusterCountView);
    }

    /**
     * Called before the marker of a single item is added; subclasses set its icon here.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    /**
     * Removes the previous markers, then adds one marker per cluster or per item.
     */
    @Override
    public void onClustersChanged(Set<Cluster<T>> clusters) {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        mItemsByMarkerId.clear();

        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                mClusterCountView.setText(String.valueOf(cluster.getSize()));
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
                mMarkers.add(mMap.addMarker(markerOptions));
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    Marker marker = mMap.addMarker(markerOptions);
                    mMarkers.add(marker);
                    mItemsByMarkerId.put(marker.getId(), item);
                }
            }
        }
    }

    @Override
    public T getClusterItem(Marker marker) {
        return mItemsByMarkerId.get(marker.getId());
    }
}
