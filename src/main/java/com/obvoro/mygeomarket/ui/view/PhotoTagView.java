/*
 * A tag marker that shows an icon and a title and keeps x and y offsets set by callers. When an
 * animation ends, the view moves its own bounds inward by those offsets.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.photo_tag_view)
public class PhotoTagView extends RelativeLayout {

    @ViewById
    ImageView imageViewTag;

    @ViewById
    TextView title;

    /**
     * Pixel offsets that start at 0, so onAnimationEnd leaves the bounds unchanged until a setter
     * supplies values.
     */
    private float xDelta;
    private float yDelta;

    public PhotoTagView(Context context) {
        super(context);
    }

    public PhotoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setImageViewTag(int src) {
        imageViewTag.setImageResource(src);
    }

    public void setTitle(int id) {
        title.setText(id);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();

        // Left and top move by the deltas, right and bottom move back by them. With left 100,
        // right 200 and xDelta 10, the new horizontal bounds are 110 to 190; yDelta treats top and
        // bottom the same way.
        this.layout((int)(this.getLeft()+xDelta), (int)(this.getTop()+yDelta), (int)(this.getRight()-xDelta), (int)(this.getBottom()-yDelta));
    }

    public void setyDelta(float yDelta) {
        this.yDelta = yDelta;
    }

    public void setxDelta(float xDelta) {
        this.xDelta = xDelta;
    }

    public float getxDelta() {
        return xDelta;
    }
}
