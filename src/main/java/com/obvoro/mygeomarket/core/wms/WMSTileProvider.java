package com.obvoro.mygeomarket.core.wms;

import com.google.android.gms.maps.model.UrlTileProvider;

/**
 * Tile provider of a WMS layer in spherical mercator (EPSG 900913): computes each tile's bounding box.
 */
public abstract class WMSTileProvider extends UrlTileProvider {

    /**
     * Half the width of the mercator world, in metres.
     */
    private static final double HALF_WORLD = 20037508.34789244;

    public WMSTileProvider(int width, int height) {
        super(width, height);
    }

    /**
     * Bounding box of the tile x, y at this zoom, in metres, as {minX, maxX, minY, maxY}. Tile 0, 0
     * is the north-west corner, y grows southwards.
     */
    protected double[] getBoundingBox(int x, int y, int zoom) {
        double tileSize = 2 * HALF_WORLD / Math.pow(2, zoom);
        double minX = -HALF_WORLD + x * tileSize;
        double maxX = -HALF_WORLD + (x + 1) * tileSize;
        double minY = HALF_WORLD - (y + 1) * tileSize;
        double maxY = HALF_WORLD - y * tileSize;
        return new double[]{minX, maxX, minY, maxY};
    }
}
