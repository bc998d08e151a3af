/*
 * A subclass that moves each step of loadBitmap onto its own thread. decodeBitmap is queued on the
 * AndroidAnnotations BackgroundExecutor, and showBitmap is posted to the UI thread through
 * UiThreadExecutor. Each task calls the parent's body, so the decode runs off the UI thread and
 * the image is set on it.
 */
package com.obvoro.mygeomarket.utils.listloadbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LoadBitmapUtils_
    extends LoadBitmapUtils
{

    private Context context_;

    private LoadBitmapUtils_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call builds a new instance; nothing is shared.
     */
    public static LoadBitmapUtils_ getInstance_(Context context) {
        return new LoadBitmapUtils_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

    @Override
    void decodeBitmap(final String filePath, final ImageView target) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calling through LoadBitmapUtils_.super runs the parent's body rather than
                    // this override, which would only queue the task again.
                    LoadBitmapUtils_.super.decodeBitmap(filePath, target);
                } catch (Throwable e) {
                    // A failing decode reaches the default uncaught exception handler, and
                    // showBitmap is then never called for that file.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void showBitmap(final String filePath, final ImageView target, final Bitmap bitmap) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoadBitmapUtils_.super.showBitmap(filePath, target, bitmap);
            }

        }
        , 0L);
    }

}
