/*
 * Subclass of TextToEditView that inflates the text_to_edit_view layout into itself on the first
 * onFinishInflate call. It then binds the edit_text and textView children and runs afterViews.
 * Each constructor registers this view with a private OnViewChangedNotifier, which is fired after
 * inflation. The build factories construct the view and call onFinishInflate at once so it can be
 * created from code.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextToEditView_
    extends TextToEditView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate call from inflating the layout and binding the children a
     * second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TextToEditView_(Context context) {
        super(context);
        init_();
    }

    public TextToEditView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TextToEditView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The one-argument parent constructor reads no attributes, so for a view built this way
     * afterViews only sets the font.
     */
    public static TextToEditView build(Context context) {
        TextToEditView_ instance = new TextToEditView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.text_to_edit_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped only around registration, so this view joins its own
        // notifier and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TextToEditView build(Context context, AttributeSet attrs) {
        TextToEditView_ instance = new TextToEditView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TextToEditView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TextToEditView_ instance = new TextToEditView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must be set before afterViews, which uses textView and editText right away.
        editText = ((EditText) hasViews.internalFindViewById(R.id.edit_text));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        afterViews();
    }

}
