/*
 * Extends ContactsFragment with the wiring its fields rely on. During onCreate it reads fragment
 * arguments and a RestManager into superclass fields. It inflates fragment_contacts when the
 * superclass supplies no view. After onViewCreated it looks up each view by id, attaches click and
 * long-click handlers and then calls afterViews, and onDestroyView clears those view fields again.
 * Most overridden superclass methods are rerouted through UiThreadExecutor so their bodies run on
 * the main thread, and FragmentBuilder_ packs arguments into a Bundle under the same keys the
 * argument injection reads back.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.CollaboratorsFetchedEvent;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragment_ extends ContactsFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; a key written under one name and read under another is simply skipped,
     * leaving the field at its default.
     */
    public final static String IS_GROUP_CONTACTS_ARG = "isGroupContacts";

    public final static String GROUP_ARG = "group";

    public final static String IS_EDIT_ARG = "isEdit";

    public final static String IS_INSIDE_PAGER_ARG = "isInsidePager";

    public final static String SELECT_CONTACT_FOR_GROUP_ARG = "selectContactForGroup";

    public final static String SEND_INSTANT_ARG = "sendInstant";

    public final static String SITE_ARG = "site";

    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView; outside that
     * span it is null, which makes internalFindViewById return null.
     */
    private View contentView_;

    /**
     * Notifier on which this fragment registers itself as a view listener; it fires from
     * onViewCreated and drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that the registration inside init_ lands on
        // this fragment's own notifier; the previous one is put back afterwards so any enclosing
        // setup keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and restManager are filled in before super.onCreate, so the superclass's
        // onCreate can already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null while no view exists, for example before onCreateView or after
        // onDestroyView, which is why onViewChanged null-checks each view before attaching a
        // listener.
        return (contentView_ == null ? null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; only when it returns null is fragment_contacts
        // inflated, not attached to the container because the fragment manager adds the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be collected while the
        // fragment instance itself lives on; the next onCreateView and onViewCreated pass binds
        // fresh views.
        contentView_ = null;
        tvContactsEmptyInfo = null;
        tvSendInstant = null;
        layoutContactsEmpty = null;
        layoutSendInstant = null;
        layoutFieldsValidate = null;
        listContacts = null;
        etAddGroup = null;
        buttonValidate = null;
        progressWheel = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier onCreate has installed at this moment, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
            injectFragmentArguments_();
        // restManager is obtained with the hosting activity, which is attached by the time
        // onCreate runs.
        restManager = RestManager_.getInstance_(getActivity());
        // Without this the fragment's options menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so view fields, listeners and afterViews are set up only
        // once the superclass has finished its own onViewCreated work.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; the listener blocks below skip such
        // views, but the field itself stays null.
        tvContactsEmptyInfo = ((TextView) hasViews.internalFindViewById(R.id.tvContactsEmptyInfo));
        tvSendInstant = ((TextView) hasViews.internalFindViewById(R.id.tvSendInstant));
        layoutContactsEmpty = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutContactsEmpty));
        layoutSendInstant = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSendInstant));
        layoutFieldsValidate = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutFieldsValidate));
        listContacts = ((ListView) hasViews.internalFindViewById(R.id.listContacts));
        etAddGroup = ((EditText) hasViews.internalFindViewById(R.id.etAddGroup));
        buttonValidate = ((IconButton) hasViews.internalFindViewById(R.id.buttonValidate));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        if (layoutContactsEmpty != null) {
            layoutContactsEmpty.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsFragment_.this.layoutContactsEmptyClicked();
                }

            }
            );
        }
        if (buttonValidate != null) {
            buttonValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsFragment_.this.buttonValidateClicked();
                }

            }
            );
        }
        if (layoutSendInstant != null) {
            layoutSendInstant.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsFragment_.this.layoutSendInstantClicked();
                }

            }
            );
        }
        if (listContacts != null) {
            listContacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Returning true consumes the long press, so the list does not also deliver a
                    // click for the same touch.
                    ContactsFragment_.this.listContactsItemLongClicked(i);
                    return true;
                }

            }
            );
        }
        // Called last, so afterViews sees every view field and listener already in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Each field is overwritten only when its key is present, so a default declared in
            // ContactsFragment survives a missing argument; a null Bundle leaves all of them
            // untouched.
            if (args.containsKey(IS_GROUP_CONTACTS_ARG)) {
                isGroupContacts = args.getBoolean(IS_GROUP_CONTACTS_ARG);
            }
            if (args.containsKey(GROUP_ARG)) {
                group = ((Group) args.getSerializable(GROUP_ARG));
            }
            if (args.containsKey(IS_EDIT_ARG)) {
                isEdit = args.getBoolean(IS_EDIT_ARG);
            }
            if (args.containsKey(IS_INSIDE_PAGER_ARG)) {
                isInsidePager = args.getBoolean(IS_INSIDE_PAGER_ARG);
            }
            if (args.containsKey(SELECT_CONTACT_FOR_GROUP_ARG)) {
                selectContactForGroup = args.getBoolean(SELECT_CONTACT_FOR_GROUP_ARG);
            }
            if (args.containsKey(SEND_INSTANT_ARG)) {
                sendInstant = args.getBoolean(SEND_INSTANT_ARG);
            }
            if (args.containsKey(SITE_ARG)) {
                site = args.getString(SITE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        actionAddCollaborator = menu.findItem(R.id.actionAddCollaborator);
        actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int _id = item.getItemId();
        // Only these two actions are handled here and report true; any other id falls through to
        // the superclass.
        if (_id == R.id.actionAddCollaborator) {
            actionAddCollaborator();
            return true;
        } else {
            if (_id == R.id.actionDelete) {
                actionDelete();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Unlike the overrides below, this one runs inline when already on the main thread and
        // posts only from other threads, so a main-thread caller sees the loading state change at
        // once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ContactsFragment_.super.setLoadingState(active);
                }
            }, 0);
        }
    }

    @Override
    public void setListCollaborators(final List<Collaborator> collaborators) {
        // Handed to UiThreadExecutor even when called on the main thread, so the caller returns
        // before the superclass method runs; every override below follows the same pattern.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.setListCollaborators(collaborators);
            }
        }, 0);
    }

    @Override
    public void setInfoListCollaboratorsEmpty() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.setInfoListCollaboratorsEmpty();
            }
        }, 0);
    }

    @Override
    public void onRetrieveData(final CollaboratorsFetchedEvent data, final boolean wasInCache) {
        // Fetch results may be delivered on any thread; forwarding them here keeps the superclass
        // handler and its view updates on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.onRetrieveData(data, wasInCache);
            }
        }, 0);
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.onDataNotRetrieved(e);
            }
        }, 0);
    }

    @Override
    public void focusUpdateName() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.focusUpdateName();
            }
        }, 0);
    }

    @Override
    public void setFonts() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.setFonts();
            }
        }, 0);
    }

    @Override
    public void layoutContactsEmptyClicked() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.layoutContactsEmptyClicked();
            }
        }, 0);
    }

    @Override
    public void createCollaboratorForm(final Collaborator collaborator) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.createCollaboratorForm(collaborator);
            }
        }, 0);
    }

    @Override
    public void removeCollaboratorInAdapter() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.removeCollaboratorInAdapter();
            }
        }, 0);
    }

    @Override
    public void checkDeleteFinish() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.checkDeleteFinish();
            }
        }, 0);
    }

    @Override
    public void openNewCollaboratorMenu() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.openNewCollaboratorMenu();
            }
        }, 0);
    }

    @Override
    public void onClick(final View view) {
        // Click handling is posted too, so the superclass sees the click on a later main-thread
        // turn rather than inside the touch dispatch.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.onClick(view);
            }
        }, 0);
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        // The result is handled through the post as well, so super.onActivityResult runs after
        // this framework callback has already returned.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.onActivityResult(reqCode, resultCode, data);
            }
        }, 0);
    }

    @Override
    public void hideEnterGroupFields() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.hideEnterGroupFields();
            }
        }, 0);
    }

    @Override
    public void buttonValidateClicked() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.buttonValidateClicked();
            }
        }, 0);
    }

    @Override
    public void retrieveCollaboratorsFromAdressBook(final int resultCode, final Intent data) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.retrieveCollaboratorsFromAdressBook(resultCode, data);
            }
        }, 0);
    }

    @Override
    public void switchDeleteMenu() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.switchDeleteMenu();
            }
        }, 0);
    }

    @Override
    public void reinitListView() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsFragment_.super.reinitListView();
            }
        }, 0);
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter writes one key and returns this
     * so calls can be chained before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactsFragment>
    {


        @Override
        public ContactsFragment build() {
            // Instantiates this subclass rather than ContactsFragment, so the argument injection
            // and view binding above take effect; the caller still receives it typed as
            // ContactsFragment.
            ContactsFragment_ fragment_ = new ContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isGroupContacts(boolean isGroupContacts) {
            args.putBoolean(ContactsFragment_.IS_GROUP_CONTACTS_ARG, isGroupContacts);
            return this;
        }

        public FragmentBuilder_ group(Group group) {
            // Stored as Serializable and read back with a cast to Group in
            // injectFragmentArguments_.
            args.putSerializable(ContactsFragment_.GROUP_ARG, group);
            return this;
        }

        public FragmentBuilder_ isEdit(boolean isEdit) {
            args.putBoolean(ContactsFragment_.IS_EDIT_ARG, isEdit);
            return this;
        }

        public FragmentBuilder_ isInsidePager(boolean isInsidePager) {
            args.putBoolean(ContactsFragment_.IS_INSIDE_PAGER_ARG, isInsidePager);
            return this;
        }

        public FragmentBuilder_ selectContactForGroup(boolean selectContactForGroup) {
            args.putBoolean(ContactsFragment_.SELECT_CONTACT_FOR_GROUP_ARG, selectContactForGroup);
            return this;
        }

        public FragmentBuilder_ sendInstant(boolean sendInstant) {
            args.putBoolean(ContactsFragment_.SEND_INSTANT_ARG, sendInstant);
            return this;
        }

        public FragmentBuilder_ site(String site) {
            // A null site is still stored as a present key, so injection then sets site to null
            // rather than keeping its default.
            args.putString(ContactsFragment_.SITE_ARG, site);
            return this;
        }

    }

}
