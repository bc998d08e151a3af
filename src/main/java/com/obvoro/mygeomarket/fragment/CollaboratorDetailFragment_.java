/*
 * AndroidAnnotations subclass that wires up CollaboratorDetailFragment. onCreate registers this
 * fragment as its own view-change listener and reads the collaborator argument. onViewCreated then
 * triggers onViewChanged, which looks up every view by id and calls afterViews. onDestroyView
 * drops the view references again. setContact and setLoadingState are routed to the main thread,
 * and FragmentBuilder_ creates instances with their arguments bundle.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.ui.view.TextToEditView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollaboratorDetailFragment_
        extends CollaboratorDetailFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder, which writes it, and the argument injection, which reads
     * it.
     */
    public static final String COLLABORATOR_ARG = "collaborator";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ registers the listener, then
        // restores the previous notifier so registrations from other components are not redirected
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_detail_collaborator when the parent class returns no
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_detail_collaborator, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so the lookups in onViewChanged can find their targets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Clears every view reference, so until the next onCreateView, internalFindViewById
        // returns null and afterViews must not be called.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        firstName = null;
        lastName = null;
        mail = null;
        organisation = null;
        scrollView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void setContact() {
        // Always posted, even from the main thread, so the fields are filled after the call
        // returns. In afterViews this means the title font is set before the contact fields are
        // filled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CollaboratorDetailFragment_.super.setContact();
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        firstName = ((TextToEditView) hasViews.internalFindViewById(R.id.firstName));
        lastName = ((TextToEditView) hasViews.internalFindViewById(R.id.lastName));
        mail = ((TextToEditView) hasViews.internalFindViewById(R.id.mail));
        organisation = ((TextToEditView) hasViews.internalFindViewById(R.id.organisation));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        // Called only after every view field is assigned, because afterViews uses title and,
        // through setContact, the name fields.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, collaborator stays null and setContact fills
        // nothing.
        if (args_ != null) {
            if (args_.containsKey(COLLABORATOR_ARG)) {
                collaborator = ((Collaborator) args_.getSerializable(COLLABORATOR_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Runs directly on the main thread and posts from any other thread, unlike setContact,
        // which always posts.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CollaboratorDetailFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    /**
     * Usage: builder().collaborator(c).build() stores c under COLLABORATOR_ARG and returns a new
     * instance carrying those arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CollaboratorDetailFragment> {

        @Override
        public CollaboratorDetailFragment build() {
            CollaboratorDetailFragment_ fragment_ = new CollaboratorDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ collaborator(Collaborator collaborator) {
            args.putSerializable(COLLABORATOR_ARG, collaborator);
            return this;
        }
    }
}
