/*
 * Subclass of ListHeaderView that inflates the header layout into itself on the first
 * onFinishInflate, binds tvTitle and then runs afterViews. The only constructor takes just a
 * context, so build calls onFinishInflate directly to trigger the binding.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListHeaderView_
        extends ListHeaderView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static ListHeaderView build(Context context) {
        ListHeaderView_ instance = new ListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier only; the previous global notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // tvTitle has to be assigned before afterViews, which sets its font.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        afterViews();
    }

}
