/*
 * Draws an anti-aliased filled circle in a settable colour, with a diameter equal to the smaller
 * of the view's measured width and height, touching its top and left edges. All three constructors
 * run init, which keeps the context for resource lookups. setColor and sizeRes return the view so
 * calls can be chained. The colour is read again on each onDraw.
 */
package com.obvoro.mygeomarket.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundedView extends View {
    private final Paint paint = new Paint();
    private Context context;
    private int size, color;

    public RoundedView (Context context) {
        super(context);
        init(context);
    }

    public RoundedView (Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init(context);
    }

    public RoundedView (Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int r;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // r is half the smaller side and the circle is centred at (r, r). A 100x60 view gives r =
        // 30 and a circle centred at (30, 30).
        if (height < width) {
            r = height / 2;
        } else {
            r = width / 2;
        }

        // An unset colour stays 0, which Android reads as fully transparent, so setColor must be
        // called for the circle to show.
        paint.setColor(this.color);
        canvas.drawCircle(r, r, r, paint);
        super.onDraw(canvas);
    }

    public RoundedView sizeRes(int dimen) {
        // Converts the dimension resource to whole pixels through the context that init saved; the
        // result is stored in size.
        this.size = context.getResources().getDimensionPixelSize(dimen);
        return this;
    }

    public RoundedView setColor(int color) {
        this.color = color;
        return this;
    }
}
