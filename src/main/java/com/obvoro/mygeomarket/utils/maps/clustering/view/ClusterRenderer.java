package com.obvoro.mygeomarket.utils.maps.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.obvoro.mygeomarket.utils.maps.clustering.Cluster;
import com.obvoro.mygeomarket.utils.maps.clustering.ClusterItem;

import java.util.Set;

/**
 * Draws the clusters computed by a ClusterManager as markers on the map.
 */
public interface ClusterRenderer<T extends ClusterItem> {

    /**
     * Replaces the markers on the map with the given clusters.
     */
    void onClustersChanged(Set<Cluster<T>> clusters);

    /**
     * The item drawn as this marker, or null when the marker is a cluster or not drawn here.
     */
    T getClusterItem(Marker marker);
}
