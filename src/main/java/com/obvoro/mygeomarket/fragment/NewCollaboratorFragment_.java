/*
 * Subclass that hooks the annotated fragment into the Android lifecycle. In onCreate it reads the
 * arguments, obtains the REST manager and enables the options menu. Once the view exists it binds
 * view fields and the click listener, then calls afterViews. Methods marked for the UI thread are
 * overridden to run the parent's body on the main thread through UiThreadExecutor. A nested
 * builder packs arguments into a Bundle under the keys the injector reads back, and view fields
 * are cleared in onDestroyView.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.IconButton;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.CollaboratorFetchedEvent;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewCollaboratorFragment_
    extends NewCollaboratorFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder writes and injectFragmentArguments_ reads under these keys, so both sides change
     * together.
     */
    public final static String COLLABORATOR_ARG = "collaborator";
    public final static String GROUP_ARG = "group";
    private View contentView_;
    /**
     * Per-instance notifier that collects the listener registered in init_ and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ land on it; the
        // previous notifier is restored afterwards so other instances keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate so arguments, the REST manager and the
        // options-menu flag are already set when it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the cast is unchecked, so the
        // caller's type must match the view with that id.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it makes one; otherwise the layout is inflated without
        // attaching, with the container used only for layout parameters.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_collaborator, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the destroyed view hierarchy; they are bound again on
        // the next onViewCreated.
        contentView_ = null;
        etFirstname = null;
        etLastName = null;
        etAlias = null;
        etCompany = null;
        etMail = null;
        buttonValidate = null;
        progressWheel = null;
        progressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The REST manager is obtained for the current activity.
        restManager = RestManager_.getInstance_(getActivity());
        // Without this flag the options menu callbacks would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent so the view exists; this triggers onViewChanged, which binds
        // fields and calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewCollaboratorFragment_.FragmentBuilder_ builder() {
        return new NewCollaboratorFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id absent from the layout leaves
        // its field null.
        etFirstname = hasViews.internalFindViewById(R.id.etFirstname);
        etLastName = hasViews.internalFindViewById(R.id.etLastName);
        etAlias = hasViews.internalFindViewById(R.id.etAlias);
        etCompany = hasViews.internalFindViewById(R.id.etCompany);
        etMail = hasViews.internalFindViewById(R.id.etMail);
        buttonValidate = hasViews.internalFindViewById(R.id.buttonValidate);
        progressWheel = hasViews.internalFindViewById(R.id.progressWheel);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        if (buttonValidate!= null) {
            buttonValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewCollaboratorFragment_.this.buttonValidateClicked();
                }
            });
        }
        // afterViews is called last, after every field is bound, because it reads etCompany and
        // may prefill the form.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle or a missing key the field stays null; a null collaborator puts the form
        // in new-entry mode.
        if (args_!= null) {
            if (args_.containsKey(COLLABORATOR_ARG)) {
                collaborator = ((Collaborator) args_.getSerializable(COLLABORATOR_ARG));
            }
            if (args_.containsKey(GROUP_ARG)) {
                group = ((Group) args_.getSerializable(GROUP_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These lookups run before the parent inflates the menu; the parent then reassigns both
        // fields from the inflated items.
        actionCheck = menu.findItem(R.id.actionCheck);
        actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The check item is consumed here; any other id goes to the parent.
        if (item.getItemId() == R.id.actionCheck) {
            actionCheck();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Runs inline when already on the main thread, otherwise posts to it with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.setLoadingState(active);
            }
        }
        , 0L);
    }

    @Override
    public void requestFocus() {
        // Unlike setLoadingState, this always posts, even from the main thread, so the body runs
        // on a later loop turn; the same holds for the overrides below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.requestFocus();
            }
        }
        , 0L);
    }

    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.setFonts();
            }
        }
        , 0L);
    }

    @Override
    public void buttonValidateClicked() {
        // The click listener and the Done key call this override, so validation and the request
        // run on a later main-loop turn.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.buttonValidateClicked();
            }
        }
        , 0L);
    }

    @Override
    public void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.updateView();
            }
        }
        , 0L);
    }

    @Override
    public void onRetrieveData(final CollaboratorFetchedEvent data, final boolean wasInCache) {
        // REST results are moved onto the main thread before the parent touches views; the
        // arguments are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.onRetrieveData(data, wasInCache);
            }
        }
        , 0L);
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewCollaboratorFragment_.super.onDataNotRetrieved(e);
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewCollaboratorFragment_.FragmentBuilder_, NewCollaboratorFragment>
    {


        @Override
        public NewCollaboratorFragment build() {
            // The subclass is instantiated so the lifecycle hooks above are active, and the
            // accumulated arguments are attached to it.
            NewCollaboratorFragment_ fragment_ = new NewCollaboratorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewCollaboratorFragment_.FragmentBuilder_ collaborator(Collaborator collaborator) {
            // Stored as Serializable and cast back in injectFragmentArguments_; returning the
            // builder allows chained calls.
            args.putSerializable(COLLABORATOR_ARG, collaborator);
            return this;
        }

        public NewCollaboratorFragment_.FragmentBuilder_ group(Group group) {
            args.putSerializable(GROUP_ARG, group);
            return this;
        }

    }

}
