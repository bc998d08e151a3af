package com.obvoro.mygeomarket.utils.maps.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * An object that a ClusterManager can place on the map.
 */
public interface ClusterItem {

    /**
     * The position of this item on the map.
     */
    LatLng getPosition();
}
