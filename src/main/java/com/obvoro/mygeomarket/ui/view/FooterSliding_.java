/*
 * Subclass of FooterSliding that carries out what its annotations declare. It inflates the footer
 * layout into itself once, looks up buttonSubscribe, attaches the click handler and then runs
 * afterViews. Construction registers the instance with its own notifier. Inflation and binding
 * happen on the first onFinishInflate, which comes either from XML inflation or from a build
 * method.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.IconButton;

import com.obvoro.mygeomarket.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FooterSliding_
        extends FooterSliding
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call does not inflate a second copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FooterSliding_(Context context) {
        super(context);
        init_();
    }

    public FooterSliding_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FooterSliding build(Context context) {
        FooterSliding_ instance = new FooterSliding_(context);
        // A view created in code never goes through the inflater, so build calls onFinishInflate
        // itself.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.footer_sliding_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous one so other views' registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static FooterSliding build(Context context, AttributeSet attrs) {
        FooterSliding_ instance = new FooterSliding_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        buttonSubscribe = ((IconButton) hasViews.internalFindViewById(R.id.buttonSubscribe));
        // The listener is attached only when the layout holds that id; afterViews runs either way.
        if (buttonSubscribe != null) {
            buttonSubscribe.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FooterSliding_.this.buttonSubscribeClicked();
                }
            });
        }
        afterViews();
    }

}
