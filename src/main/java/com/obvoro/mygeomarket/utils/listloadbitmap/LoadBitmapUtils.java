package com.obvoro.mygeomarket.utils.listloadbitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvoro.mygeomarket.utils.BitmapUtils;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Loads list thumbnails from picture files off the UI thread. Threading applies only through
 * LoadBitmapUtils_.
 */
@EBean
public class LoadBitmapUtils {

    /**
     * Bound passed to BitmapUtils.decodeFile: the picture is halved while both sides stay at or
     * above it.
     */
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * The target remembers the path it waits for, so a recycled row shows only its latest file.
     */
    public void loadBitmap(String filePath, ImageView target) {
        target.setTag(filePath);
        decodeBitmap(filePath, target);
    }

    @Background
    void decodeBitmap(String filePath, ImageView target) {
        // Null when the file is missing or unreadable; the row then stays empty.
        Bitmap bitmap = BitmapUtils.decodeFile(new File(filePath), THUMBNAIL_SIZE);
        showBitmap(filePath, target, bitmap);
    }

    @UiThread
    void showBitmap(String filePath, ImageView target, Bitmap bitmap) {
        if (filePath.equals(target.getTag())) {
            target.setImageBitmap(bitmap);
        }
    }
}
