/*
 * Subclass of FragmentTest that supplies its view and the after-view hook. onCreate makes this
 * object's notifier current, registers with it, runs the parent's onCreate and then restores the
 * previous notifier. onCreateView keeps the parent's view or inflates test_layout, and
 * onViewCreated then calls afterViews through onViewChanged. The builder takes no arguments.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoro.mygeomarket.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTest_
        extends FragmentTest
        implements HasViews, OnViewChangedListener
{

    /**
     * Receives this object's registration during onCreate and is notified from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; lookups return null while it is null.
     */
    private View contentView_;

    /**
     * Injection de la méthode onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while this notifier is current, so init_ runs between
        // the two replaceNotifier calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Injection du findViewById
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Injection de la méthode onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.test_layout, container, false);
        }
        return contentView_;
    }

    /**
     * Injection de la méthode onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    /**
     * Initialisation
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Injection de la méthode onViewCreated
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the parent's onViewCreated, when contentView_ is already
        // set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder
     */
    public static FragmentTest_.FragmentBuilder_ builder() {
        return new FragmentTest_.FragmentBuilder_();
    }

    /**
     * Injection de la méthode onViewChanged
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // No view fields to bind here, so the notification only calls the parent's hook.
        afterViews();
    }

    /**
     * Exécution sur le thread UI
     */
    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs immediately; elsewhere it is posted with no delay and
        // runs afterwards.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentTest_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    /**
     * Classe pour appeler plus simplement les Fragment
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentTest_.FragmentBuilder_, FragmentTest>
    {


        /**
         * Fonction appelée pour construire la fragment
         */
        @Override
        public FragmentTest build() {
            FragmentTest_ fragment_ = new FragmentTest_();
            // The builder's arguments bundle is attached even though nothing is read from it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
