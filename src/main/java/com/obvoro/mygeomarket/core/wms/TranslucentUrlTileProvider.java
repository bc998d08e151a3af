/*
 * Serves map tiles fetched from the WMS URL and faded to a set opacity. getTile builds the tile's
 * URL through a throwaway WMSTileProvider, downloads and decodes the image, and redraws it onto a
 * 256-by-256 ARGB bitmap through the shared opacityPaint. The result is returned re-encoded as
 * PNG. setOpacity changes that one paint, so it affects every tile fetched afterwards.
 */
package com.obvoro.mygeomarket.core.wms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class TranslucentUrlTileProvider implements TileProvider {




    private String url;
    private Paint opacityPaint = new Paint();

    public TranslucentUrlTileProvider(){
        // The default opacity of 40 percent gives alpha round(40 × 2.55) = 102.
        setOpacity(40);
    }
    /**
     * Set opacity of this tile overlay.
     * @param opacity percentage expressed as an integer 0<->100
     */
    public void setOpacity(int opacity){
        // Maps a 0 to 100 percentage onto a 0 to 255 alpha: 100 gives 255, and 50 gives
        // round(127.5) = 128.
        int calculatedOpacity = (int) Math.round(opacity * 2.55);
        opacityPaint.setAlpha(calculatedOpacity);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {

        URL url = getTileUrl(x, y, zoom);
        // Without a WMS URL there is no tile.
        if (url == null) {
            return null;
        }
        Bitmap bitmap;
        // Any IOException while fetching, or an answer that is not an image, yields a null tile.
        try {
            InputStream input = url.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                return null;
            }
            bitmap = adjustOpacity(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // PNG keeps the alpha channel that adjustOpacity produced; the quality argument is
            // ignored for this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            return new Tile(256, 256, bitmapData);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private URL getTileUrl(int x, int y, int z){
        // A new provider is made on every call; its only job here is to build the URL from the WMS
        // template and the tile coordinates.
        WMSTileProvider mapProvider = new WMSTileProvider(256, 256){
            @Override
            public synchronized URL getTileUrl(int x, int y, int z) {
                String s = WMS.getInstance().getUrl();

                if (s != null) {
                    double[] bbox = getBoundingBox(x, y, z);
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
        return mapProvider.getTileUrl(x, y, z);
    }

    /**
     * Allow this tile to become opaque/transparent.
     * @param sourceBitmap Tile's source bitmap data.
     * @return opaque Bitmap
     */
    private Bitmap adjustOpacity(Bitmap sourceBitmap){
        // The output is always 256 by 256, whatever the source size. The source is drawn at the
        // top-left corner, so a larger image is cropped and a smaller one leaves transparent
        // space.
        Bitmap opaque = Bitmap.createBitmap( 256, 256, Bitmap.Config.ARGB_8888 );
        Canvas opaqueCanvas = new Canvas(opaque);
        // The paint's alpha scales every source pixel's alpha, which is what fades the tile.
        opaqueCanvas.drawBitmap(sourceBitmap, 0, 0, opacityPaint);
        return opaque;
    }
}
