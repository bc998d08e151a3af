/* Stand-in for Google Play services' TileOverlayOptions: the settings of a tile overlay to add. */
package com.google.android.gms.maps.model;

/** Chained settings of a tile overlay, passed to GoogleMap.addTileOverlay. */
public final class TileOverlayOptions {

    public TileOverlayOptions() {
    }

    /**
     * The stand-in map fetches no tiles, so the provider is accepted and not kept.
     */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }
}
