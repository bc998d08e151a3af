/*
 * Subclass of GroupCollaborationSelectionFragment that reads its arguments (including
 * alreadySelected), binds its views and the validate button, gets the RestManager and handles the
 * options menu. onCreate makes this instance's notifier current while init_ registers it.
 * onViewCreated then triggers onViewChanged, which binds the views, attaches both click listeners
 * and calls afterViews. Most overridden UI methods, including updateView and initGroupsSelected,
 * post the parent implementation to the main thread. So afterViews only queues updateView, and
 * groupsSelected is created when that task runs. FragmentBuilder_ writes the arguments under the
 * keys that injectFragmentArguments_ reads.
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
import android.widget.IconButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCollaborationSelectionFragment_
        extends GroupCollaborationSelectionFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key for the list of groups to check initially. It must match the literal used in
     * FragmentBuilder_.alreadySelected.
     */
    public static final String ALREADY_SELECTED_ARG = "alreadySelected";
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public static final String IS_INSIDE_PAGER_ARG = "isInsidePager";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only while this notifier is current does init_'s registration attach to it. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments such as siteDetails and alreadySelected are in place before the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so onViewChanged then leaves every view field null
        // and attaches no listener.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_groups is inflated only when the parent returns no view. It is not attached
            // to the container, because the returned view is attached by the fragment system.
            contentView_ = inflater.inflate(R.layout.fragment_groups, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.tvGroupsEmptyInfo = null;
        this.layoutGroupsEmpty = null;
        this.listGroups = null;
        this.progressWheel = null;
        // buttonValidate is cleared as well, so the validate button is not held after the view is
        // destroyed.
        this.buttonValidate = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate, so onViewChanged is called once
        // this fragment's view exists.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.restManager = RestManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the view binding; afterViews therefore runs only after onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvGroupsEmptyInfo = (TextView) hasViews.internalFindViewById(R.id.tvGroupsEmptyInfo);
        layoutGroupsEmpty = (RelativeLayout) hasViews.internalFindViewById(R.id.layoutGroupsEmpty);
        listGroups = (ListView) hasViews.internalFindViewById(R.id.listGroups);
        progressWheel = (ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel);
        // The validate button is bound along with the list views, then gets its click listener
        // below.
        buttonValidate = (IconButton) hasViews.internalFindViewById(R.id.buttonValidate);
        if (layoutGroupsEmpty != null) {
            layoutGroupsEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupCollaborationSelectionFragment_.this.layoutGroupsEmptyClicked();
                }
            });
        }
        // Clicks on the validate button reach buttonValidateClicked only if the layout contains
        // this id.
        if (buttonValidate != null) {
            buttonValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupCollaborationSelectionFragment_.this.buttonValidateClicked();
                }
            });
        }
        // afterViews is called last, after every field and listener is set. Its updateView call is
        // only posted from here.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, alreadySelected and siteDetails stay null. initGroupsSelected and
        // buttonValidateClicked read them without null checks.
        if (args_ != null) {
            if (args_.containsKey(IS_INSIDE_PAGER_ARG)) {
                isInsidePager = args_.getBoolean(IS_INSIDE_PAGER_ARG);
            }
            if (args_.containsKey(ALREADY_SELECTED_ARG)) {
                // Unchecked cast: the stored Serializable must be the ArrayList<Group> written by
                // FragmentBuilder_.alreadySelected.
                alreadySelected = ((ArrayList<Group>) args_.getSerializable(ALREADY_SELECTED_ARG));
            }
            if (args_.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args_.getSerializable(SITE_DETAILS_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Items are looked up from the menu as it is on entry. A missing id leaves a null field,
        // which showMenuItems checks for.
        this.actionAddGroup = menu.findItem(R.id.actionAddGroup);
        this.actionEdit = menu.findItem(R.id.actionEdit);
        this.actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Known ids go to the parent actions and return true; other items fall through to the
        // parent handler.
        if (item.getItemId() == R.id.actionAddGroup) {
            actionAddGroup();
            return true;
        } else if (item.getItemId() == R.id.actionDelete) {
            actionDelete();
            return true;
        } else if (item.getItemId() == R.id.actionEdit) {
            actionEdit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs immediately; otherwise the call is posted with zero
        // delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GroupCollaborationSelectionFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    public void onRetrieveData(final GroupsFetchedEvent data, final boolean wasInCache) {
        // Posted unconditionally, so the parent's handling runs later even when this is called on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.onRetrieveData(data, wasInCache);
            }
        }, 0L);
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.onDataNotRetrieved(e);
            }
        }, 0L);
    }

    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.setFonts();
            }
        }, 0L);
    }

    @Override
    public void layoutGroupsEmptyClicked() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.layoutGroupsEmptyClicked();
            }
        }, 0L);
    }

    @Override
    public void createGroup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.createGroup();
            }
        }, 0L);
    }

    @Override
    public void hideMenuItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.hideMenuItems();
            }
        }, 0L);
    }

    @Override
    public void showMenuItems() {
        // This posts a task that itself posts the parent call, so the parent runs two main-thread
        // tasks after this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        GroupCollaborationSelectionFragment_.super.showMenuItems();
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    public void switchMenuItems(final boolean isEdit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.switchMenuItems(isEdit);
            }
        }, 0L);
    }

    @Override
    public void removeGroupInAdapter(final Group group) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.removeGroupInAdapter(group);
            }
        }, 0L);
    }

    @Override
    public void reinitListView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.reinitListView();
            }
        }, 0L);
    }

    @Override
    public void updateView() {
        // Posting delays the header, the button visibility and the new selection map until this
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.updateView();
            }
        }, 0L);
    }

    @Override
    public void initGroupsSelected() {
        // Called from the parent's onRetrieveData, this delays the map rebuild and the row checks
        // to a later task. By then the choices have been cleared and multiple choice is enabled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationSelectionFragment_.super.initGroupsSelected();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GroupCollaborationSelectionFragment> {

        @Override
        public GroupCollaborationSelectionFragment build() {
            // The subclass is instantiated so the wiring above applies, and the builder's args
            // Bundle becomes its arguments.
            GroupCollaborationSelectionFragment_ fragment_ = new GroupCollaborationSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isInsidePager(boolean isInsidePager) {
            args.putBoolean("isInsidePager", isInsidePager);
            return this;
        }

        /**
         * The list is stored as a Serializable and later read with getSerializable under
         * ALREADY_SELECTED_ARG.
         */
        public FragmentBuilder_ alreadySelected(ArrayList<Group> alreadySelected) {
            args.putSerializable("alreadySelected", alreadySelected);
            return this;
        }

        public FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable("siteDetails", siteDetails);
            return this;
        }
    }

}
