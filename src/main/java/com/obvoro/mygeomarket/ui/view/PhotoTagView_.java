/*
 * Subclass of PhotoTagView that inflates the tag layout into itself on the first onFinishInflate,
 * then looks up the title and image views by id. Each of the three constructors registers the
 * instance with its own notifier. Each matching build method calls onFinishInflate directly, so
 * views made in code are bound as well.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoTagView_
        extends PhotoTagView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate; later calls skip inflation and only reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhotoTagView_(Context context) {
        super(context);
        init_();
    }

    public PhotoTagView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PhotoTagView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PhotoTagView build(Context context) {
        PhotoTagView_ instance = new PhotoTagView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.photo_tag_view, this);
            // Notifying after inflation lets the lookups in onViewChanged find the newly added
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance registers on its own notifier only, and the previous global notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static PhotoTagView build(Context context, AttributeSet attrs) {
        PhotoTagView_ instance = new PhotoTagView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PhotoTagView build(Context context, AttributeSet attrs, int defStyle) {
        PhotoTagView_ instance = new PhotoTagView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // The setters and getTitle in PhotoTagView read these two fields, so they work only after
        // this binding has run.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        imageViewTag = ((ImageView) hasViews.internalFindViewById(R.id.imageViewTag));
    }

}
