package com.obvoro.mygeomarket.utils.maps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws a content view into a bitmap, to be used as a marker icon.
 */
public class IconGenerator {
    private final FrameLayout mContainer;

    public IconGenerator(Context context) {
        mContainer = new FrameLayout(context);
    }

    /**
     * Replaces the view drawn by makeIcon; the view is shown at its wrap-content size.
     */
    public void setContentView(View contentView) {
        mContainer.removeAllViews();
        mContainer.addView(contentView);
    }

    /**
     * Measures the content view at its natural size and draws its current state into a new bitmap.
     */
    public Bitmap makeIcon() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(measureSpec, measureSpec);
        int width = mContainer.getMeasuredWidth();
        int height = mContainer.getMeasuredHeight();
        mContainer.layout(0, 0, width, height);

        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mContainer.draw(new Canvas(icon));
        return icon;
    }
}
