/*
 * Subclass of SiteHeaderView that inflates the gallery photo layout into itself, binds the child
 * views to the parent's fields and sends several parent methods through UiThreadExecutor. Each
 * constructor registers this view as a listener on a private OnViewChangedNotifier. The first
 * onFinishInflate call inflates the layout and fires that notifier, which runs onViewChanged.
 * onViewChanged looks up the views, wires the add-photo click and then calls afterViews. The
 * static build methods construct the view and call onFinishInflate themselves, so a view created
 * from code goes through the same path as one inflated from XML.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.ui.pager.MultiViewPager;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SiteHeaderView_
    extends SiteHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate call so later calls skip re-inflating the layout and
     * re-binding the views; the super call still runs every time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SiteHeaderView_(Context context) {
        super(context);
        init_();
    }

    public SiteHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SiteHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SiteHeaderView build(Context context) {
        SiteHeaderView_ instance = new SiteHeaderView_(context);
        // Calling onFinishInflate here does the inflation and binding that the framework triggers
        // after XML inflation; without it the layout is never inflated and onViewChanged never
        // runs.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this view, so
            // internalFindViewById can find them.
            inflate(getContext(), R.layout.layout_gallery_photo, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this object's notifier the current one so registerOnViewChangedListener
     * attaches this view to it, then puts the previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched type fails with a ClassCastException where the caller
        // assigns the result, not here.
        return ((T) findViewById(id));
    }

    public static SiteHeaderView build(Context context, AttributeSet attrs) {
        SiteHeaderView_ instance = new SiteHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SiteHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SiteHeaderView_ instance = new SiteHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled by id from the inflated layout before afterViews is called at the
        // end, so afterViews can use them.
        tvInfoNoPhoto = ((TextView) hasViews.internalFindViewById(R.id.tvInfoNoPhoto));
        tvDateLocation = ((TextView) hasViews.internalFindViewById(R.id.tvDateLocation));
        buttonSliderPrev = ((ImageView) hasViews.internalFindViewById(R.id.buttonSliderPrev));
        buttonSliderNext = ((ImageView) hasViews.internalFindViewById(R.id.buttonSliderNext));
        layoutGalleryPhoto = hasViews.internalFindViewById(R.id.layoutGalleryPhoto);
        pager = ((MultiViewPager) hasViews.internalFindViewById(R.id.pager));
        {
            View view = hasViews.internalFindViewById(R.id.buttonAddPhoto);
            // No click listener is set when the layout has no view with the add-photo id.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SiteHeaderView_.this.buttonAddPhotoClicked();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void buttonAddPhotoClicked() {
        // Hands the parent's implementation to UiThreadExecutor with an empty id and zero delay so
        // that it runs on the UI thread; the overrides below use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteHeaderView_.super.buttonAddPhotoClicked();
            }

        }
        , 0);
    }

    @Override
    public void retrieveImageFromCamera(final int requestCode, final Intent data) {
        // The parameters are final so the Runnable can capture them, and they reach the parent
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteHeaderView_.super.retrieveImageFromCamera(requestCode, data);
            }

        }
        , 0);
    }

    @Override
    public void retrieveImageFromLibrary(final int requestCode, final Intent data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteHeaderView_.super.retrieveImageFromLibrary(requestCode, data);
            }

        }
        , 0);
    }

    @Override
    public void addPhotos(final List<Photo> photoList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteHeaderView_.super.addPhotos(photoList);
            }

        }
        , 0);
    }

    @Override
    public void refreshPager(final List<Object> photos) {
        // The same list reference is passed to the parent inside the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SiteHeaderView_.super.refreshPager(photos);
            }

        }
        , 0);
    }

}
