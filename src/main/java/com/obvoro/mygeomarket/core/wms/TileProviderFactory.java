/*
 * Builds a 256-by-256 WMS tile provider whose tile URL is recomputed on each request from the WMS
 * singleton's template. A null template gives a null URL, and a formatted string that is not a
 * valid URL raises AssertionError.
 */
package com.obvoro.mygeomarket.core.wms;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class TileProviderFactory {

    public static WMSTileProvider getWmsTileProvider() {
        return new WMSTileProvider(256, 256) {

            @Override
            public synchronized URL getTileUrl(int x, int y, int z) {

                String s = WMS.getInstance().getUrl();

                if (s != null) {
                    double[] bbox = getBoundingBox(x, y, z);
                    // Locale.US keeps a dot as the decimal separator in the coordinates; the
                    // bounding box goes in as elements 0, 2, 1, 3 in that order.
                    String bboxStr = String.format(Locale.US, s, 256, 256, bbox[0],
                        bbox[2], bbox[1], bbox[3]);

                    Log.d("WMSDEMO", bboxStr);
                    URL url = null;
                    try {
                        url = new URL(bboxStr);
                    } catch (MalformedURLException e) {
                        throw new AssertionError(e);
                    }
                    return url;
                }

                return null;
            }
        };
    }
}
