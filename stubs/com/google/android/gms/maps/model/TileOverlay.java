/* Stand-in for Google Play services' TileOverlay: an overlay added to the map; no tile is fetched or drawn. */
package com.google.android.gms.maps.model;

/** A tile overlay on the map, visible when added. */
public final class TileOverlay {

    private boolean visible = true;

    public TileOverlay() {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
