/*
 * Binds GroupsFragment's views and its argument, and routes its callbacks onto the main thread.
 * onCreate reads the isInsidePager argument, gets the RestManager and registers for view changes.
 * Once the view exists, onViewChanged looks up the views, wires the empty-layout click and calls
 * afterViews. Parent methods meant for the UI thread are overridden to post the parent call
 * through UiThreadExecutor, so they run later on the main thread even when called from it.
 * FragmentBuilder_ creates instances with their arguments already set.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupsFragment_
    extends GroupsFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder and injectFragmentArguments_.
     */
    public final static String IS_INSIDE_PAGER_ARG = "isInsidePager";

    private View contentView_;
    /**
     * Per-instance notifier. It is made current only during onCreate, so that the registration in
     * init_ lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone after super.onCreate, so the previously current notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give
        // null.
        return (contentView_ == null)? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, fragment_groups is inflated without attaching it to
        // container; the fragment manager does the attaching.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_groups, container, false);
        }
        return contentView_;
    }

    /**
     * Drops the view references, so callbacks that arrive after the view is gone see null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tvGroupsEmptyInfo = null;
        layoutGroupsEmpty = null;
        listGroups = null;
        progressWheel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restManager = RestManager_.getInstance_(getActivity());
        // Required so the fragment's options-menu callbacks are invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that the view exists, so the fields are bound before
        // afterViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds each view field by id, then calls afterViews last, because afterViews uses listGroups
     * and progressWheel.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvGroupsEmptyInfo = ((TextView) hasViews.internalFindViewById(R.id.tvGroupsEmptyInfo));
        layoutGroupsEmpty = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutGroupsEmpty));
        listGroups = ((ListView) hasViews.internalFindViewById(R.id.listGroups));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        // The click listener is attached only when the empty layout is found.
        if (layoutGroupsEmpty!= null) {
            layoutGroupsEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutGroupsEmptyClicked();
                }
            });
        }
        afterViews();
    }

    /**
     * A missing bundle or key leaves isInsidePager at its default of false.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(IS_INSIDE_PAGER_ARG)) {
                isInsidePager = args_.getBoolean(IS_INSIDE_PAGER_ARG);
            }
        }
    }

    /**
     * Looks the items up before super, so they are set even when the parent inflates nothing, as
     * inside a pager; an item not found stays null.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        actionAddGroup = menu.findItem(R.id.actionAddGroup);
        actionEdit = menu.findItem(R.id.actionEdit);
        actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Sends the three known menu ids to their actions and reports them as handled; any other id
     * goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionAddGroup:
                actionAddGroup();
                return true;
            case R.id.actionDelete:
                actionDelete();
                return true;
            case R.id.actionEdit:
                actionEdit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs at once on the main thread and is posted only from other threads, unlike the methods
     * below.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GroupsFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    /**
     * Always posted, even from the main thread, so the parent's handling runs on a later pass of
     * the main loop. For example, a long press that calls switchMenuItems(true) sets isEdit only
     * after the long-press handler has returned.
     */
    @Override
    public void onRetrieveData(final GroupsFetchedEvent data, final boolean wasInCache) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.onRetrieveData(data, wasInCache);
            }
        }, 0L);
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.onDataNotRetrieved(exception);
            }
        }, 0L);
    }

    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.setFonts();
            }
        }, 0L);
    }

    @Override
    public void layoutGroupsEmptyClicked() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.layoutGroupsEmptyClicked();
            }
        }, 0L);
    }

    @Override
    public void createGroup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.createGroup();
            }
        }, 0L);
    }

    @Override
    public void hideMenuItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.hideMenuItems();
            }
        }, 0L);
    }

    @Override
    public void showMenuItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.showMenuItems();
            }
        }, 0L);
    }

    @Override
    public void switchMenuItems(final boolean edit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.switchMenuItems(edit);
            }
        }, 0L);
    }

    @Override
    public void removeGroupInAdapter(final Group group) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.removeGroupInAdapter(group);
            }
        }, 0L);
    }

    @Override
    public void reinitListView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupsFragment_.super.reinitListView();
            }
        }, 0L);
    }

    /**
     * Collects the isInsidePager value in its args bundle; build returns this subclass, typed as
     * GroupsFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GroupsFragment> {


        @Override
        public GroupsFragment build() {
            GroupsFragment_ fragment_ = new GroupsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the flag that injectFragmentArguments_ reads back in onCreate.
         */
        public FragmentBuilder_ isInsidePager(boolean isInsidePager) {
            args.putBoolean(IS_INSIDE_PAGER_ARG, isInsidePager);
            return this;
        }

    }

}
