package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obvoro.mygeomarket.R;

/**
 * Round spinner: an arc turning on a light rim, with an optional text in its centre (e.g. "42%").
 * Visible only while spinning. Its methods may be called from any thread.
 */
public class ProgressWheel extends View {

    /**
     * Length of the turning arc and its step per frame, in degrees.
     */
    private static final int BAR_LENGTH = 90;
    private static final int SPEED = 8;
    /**
     * Milliseconds between two frames while spinning.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private volatile boolean spinning = false;
    private volatile String text = "";
    private int angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(getResources().getColor(R.color.actionbar_background));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Starts (shown) or stops (gone) the wheel.
     */
    public void spin(boolean spinning) {
        spin(spinning, null);
    }

    /**
     * Same as spin(boolean), and the overlay view (a screen-covering layer) is shown or hidden
     * with the wheel.
     */
    public void spin(final boolean spinning, final View overlay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressWheel.this.spinning = spinning;
                int visibility = spinning ? VISIBLE : GONE;
                setVisibility(visibility);
                if (overlay != null) {
                    overlay.setVisibility(visibility);
                }
                invalidate();
            }
        });
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Runs at once on the UI thread, otherwise through the view's handler.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square inside the padding, inset by half the stroke so the arc is not cut.
        float inset = barPaint.getStrokeWidth() / 2;
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        float side = Math.min(width, height);
        float left = getPaddingLeft() + (width - side) / 2;
        float top = getPaddingTop() + (height - side) / 2;
        circleBounds.set(left + inset, top + inset, left + side - inset, top + side - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
            angle = (angle + SPEED) % 360;
            // Next frame while spinning.
            postInvalidateDelayed(FRAME_DELAY);
        }
        String current = text;
        if (current != null && !current.isEmpty()) {
            float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(current, circleBounds.centerX(), y, textPaint);
        }
    }
}
