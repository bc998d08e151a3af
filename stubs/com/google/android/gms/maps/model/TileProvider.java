/* Stand-in for Google Play services' TileProvider: supplies the tiles of an overlay. */
package com.google.android.gms.maps.model;

/** Source of overlay tiles. The stand-in map draws nothing, so it never asks for one. */
public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
