/*
 * Subclass that wires NewContactFragment to the Android lifecycle. onCreate reads the fragment
 * arguments into fields, obtains the RestManager and enables the options menu. onViewCreated
 * triggers onViewChanged, which binds the views, attaches the validate click and then runs
 * afterViews. Menu selections are routed to actionCheck and actionDelete, and the UI-thread
 * methods are re-posted to the main thread. FragmentBuilder_ builds instances with their arguments
 * bundle.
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
import android.widget.Spinner;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Contact;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewContactFragment_
    extends NewContactFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys: the builder writes them and injectFragmentArguments_ reads them, so both sides
     * must use the same strings.
     */
    public static final String CONTACT_ARG = "contact";
    public static final String IS_ALREADY_EXISTING_ARG = "isAlreadyExisting";
    public static final String SITE_DETAILS_ARG = "siteDetails";
    public static final String SITE_SCHEMA_ARG = "siteSchema";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier during init_ makes the listener registration land
        // here. The previous notifier is restored afterwards, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent class supplies no view, the layout is inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_site_contact, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references releases the destroyed view hierarchy. Code that runs after
        // this, such as a late request callback, sees null fields.
        contentView_ = null;
        etFirstname = null;
        etLastName = null;
        etTel = null;
        etMail = null;
        buttonValidate = null;
        progressWheel = null;
        progressView = null;
        spinnerTel = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are injected before super.onCreate, so the fields are ready for every later
        // lifecycle step.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restManager = RestManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewContactFragment_.FragmentBuilder_ builder() {
        return new NewContactFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are bound first, because afterViews, called last, uses etMail and the other
        // fields.
        etFirstname = ((EditText) hasViews.internalFindViewById(R.id.etFirstname));
        etLastName = ((EditText) hasViews.internalFindViewById(R.id.etLastName));
        etTel = ((EditText) hasViews.internalFindViewById(R.id.etTel));
        etMail = ((EditText) hasViews.internalFindViewById(R.id.etMail));
        buttonValidate = ((IconButton) hasViews.internalFindViewById(R.id.buttonValidate));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        progressView = hasViews.internalFindViewById(R.id.progressView);
        spinnerTel = ((Spinner) hasViews.internalFindViewById(R.id.spinnerTel));
        if (buttonValidate != null) {
            buttonValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewContactFragment_.this.buttonValidateClicked();
                }

            }
            );
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Missing keys leave the fields at their defaults: contact null and isAlreadyExisting
            // false, which gives a blank form for a new contact.
            if (args_.containsKey("contact")) {
                contact = ((Contact) args_.getSerializable("contact"));
            }
            if (args_.containsKey("siteDetails")) {
                siteDetails = args_.getString("siteDetails");
            }
            if (args_.containsKey("siteSchema")) {
                siteSchema = args_.getString("siteSchema");
            }
            if (args_.containsKey("isAlreadyExisting")) {
                isAlreadyExisting = args_.getBoolean("isAlreadyExisting");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // On the first call the menu is still empty, so both lookups return null. The parent's
        // onCreateOptionsMenu then inflates the menu and assigns the real items.
        actionCheck = menu.findItem(R.id.actionCheck);
        actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks the item as handled, so it is not passed on.
            case R.id.actionCheck:
                actionCheck();
                return true;
            case R.id.actionDelete:
                actionDelete();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread this runs immediately. From any other thread it is posted there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewContactFragment_.super.setLoadingState(active);
            }

        }
        , 0);
    }

    @Override
    public void requestFocus() {
        // Always posted, even on the main thread, with zero delay, so the call returns before the
        // focus change happens.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewContactFragment_.super.requestFocus();
            }

        }
        , 0);
    }

    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewContactFragment_.super.setFonts();
            }

        }
        , 0);
    }

    @Override
    public void buttonValidateClicked() {
        // Also always posted. A call from the keyboard's done listener or from the menu therefore
        // runs after the current event finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewContactFragment_.super.buttonValidateClicked();
            }

        }
        , 0);
    }

    @Override
    public void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewContactFragment_.super.updateView();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewContactFragment_.FragmentBuilder_, NewContactFragment>
    {


        @Override
        public NewContactFragment build() {
            // Each build creates a new fragment that carries the arguments collected by the setter
            // methods below.
            NewContactFragment_ fragment_ = new NewContactFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NewContactFragment_.FragmentBuilder_ contact(Contact contact) {
            args.putSerializable("contact", contact);
            return this;
        }

        public NewContactFragment_.FragmentBuilder_ siteDetails(String siteDetails) {
            args.putString("siteDetails", siteDetails);
            return this;
        }

        public NewContactFragment_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString("siteSchema", siteSchema);
            return this;
        }

        public NewContactFragment_.FragmentBuilder_ isAlreadyExisting(boolean isAlreadyExisting) {
            args.putBoolean("isAlreadyExisting", isAlreadyExisting);
            return this;
        }

    }

}
