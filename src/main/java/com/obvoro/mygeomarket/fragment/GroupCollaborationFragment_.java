/*
 * Subclass of GroupCollaborationFragment that connects the fragment to its views, its arguments,
 * the RestManager and the options menu, and moves many of its UI methods onto the main thread. In
 * onCreate it makes its own notifier current, reads the arguments bundle, gets the RestManager and
 * turns on the options menu. After onViewCreated, the notifier calls onViewChanged, which looks up
 * the views by id, attaches the empty-layout click listener and only then calls afterViews. Most
 * overridden UI methods post the parent implementation to the main thread with UiThreadExecutor,
 * so callbacks arriving on other threads can call them. FragmentBuilder_ writes arguments into a
 * Bundle under the same keys that injectFragmentArguments_ reads back.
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
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCollaborationFragment_
        extends GroupCollaborationFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys read in injectFragmentArguments_; they must stay equal to the literals
     * FragmentBuilder_ writes, or the arguments are silently skipped.
     */
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public static final String IS_INSIDE_PAGER_ARG = "isInsidePager";
    /**
     * Per-instance notifier; listeners registered while it is current are called when
     * notifyViewChanged runs after the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of this fragment; null before onCreateView and after onDestroyView, which makes
     * internalFindViewById return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the
        // registerOnViewChangedListener call in init_ attaches to it. The previous notifier is
        // restored at the end, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments, restManager and the options-menu
        // flag are already set while the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; when no view exists it returns null, so onViewChanged leaves the
        // view fields null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent supplies a view, it is used. Otherwise fragment_groups is inflated without
        // attaching it to the container (false), because the fragment system attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_groups, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After super.onDestroyView, the root and view fields are dropped so the destroyed
        // hierarchy is not held. onViewChanged assigns them again if the view is recreated.
        this.contentView_ = null;
        this.tvGroupsEmptyInfo = null;
        this.layoutGroupsEmpty = null;
        this.listGroups = null;
        this.progressWheel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is used here during onCreate, when the fragment is attached to its activity.
        this.restManager = RestManager_.getInstance_(getActivity());
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected below would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and then calls afterViews.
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
        // The click listener is attached only when the layout contains this id; otherwise clicks
        // on the empty state do nothing.
        if (layoutGroupsEmpty != null) {
            layoutGroupsEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupCollaborationFragment_.this.layoutGroupsEmptyClicked();
                }
            });
        }
        // afterViews runs last, so every view field and listener is in place when the parent uses
        // them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments bundle, isInsidePager and siteDetails keep their field defaults.
        if (args_ != null) {
            // The containsKey checks keep the current field value when a key is absent, instead of
            // overwriting it with false or null.
            if (args_.containsKey(IS_INSIDE_PAGER_ARG)) {
                isInsidePager = args_.getBoolean(IS_INSIDE_PAGER_ARG);
            }
            if (args_.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args_.getSerializable(SITE_DETAILS_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // findItem returns null for an id the menu does not contain, so these fields may be null
        // for other code to check.
        this.actionAddGroup = menu.findItem(R.id.actionAddGroup);
        this.actionEdit = menu.findItem(R.id.actionEdit);
        this.actionDelete = menu.findItem(R.id.actionDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known id is sent to the matching parent action and consumed (true); any other item
        // goes to the parent handler.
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
        // On the main thread the parent runs at once, synchronously. From any other thread the
        // call is posted with zero delay and returns before the state changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GroupCollaborationFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    public void onRetrieveData(final GroupsFetchedEvent data, final boolean wasInCache) {
        // Always posted, even from the main thread, so the parent's handling runs in a later
        // main-thread task and not inside this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.onRetrieveData(data, wasInCache);
            }
        }, 0L);
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.onDataNotRetrieved(e);
            }
        }, 0L);
    }

    @Override
    public void setFonts() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.setFonts();
            }
        }, 0L);
    }

    @Override
    public void layoutGroupsEmptyClicked() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.layoutGroupsEmptyClicked();
            }
        }, 0L);
    }

    @Override
    public void createGroup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.createGroup();
            }
        }, 0L);
    }

    @Override
    public void hideMenuItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.hideMenuItems();
            }
        }, 0L);
    }

    @Override
    public void showMenuItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.showMenuItems();
            }
        }, 0L);
    }

    @Override
    public void switchMenuItems(final boolean isEdit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.switchMenuItems(isEdit);
            }
        }, 0L);
    }

    @Override
    public void removeGroupInAdapter(final Group group) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.removeGroupInAdapter(group);
            }
        }, 0L);
    }

    @Override
    public void reinitListView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.reinitListView();
            }
        }, 0L);
    }

    @Override
    public void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupCollaborationFragment_.super.updateView();
            }
        }, 0L);
    }

    /**
     * Builder that collects arguments in its args Bundle; build() attaches that Bundle to a new
     * instance.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GroupCollaborationFragment> {

        @Override
        public GroupCollaborationFragment build() {
            // The subclass is created, not the parent, so the wiring above takes effect. The
            // returned type is still the parent.
            GroupCollaborationFragment_ fragment_ = new GroupCollaborationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isInsidePager(boolean isInsidePager) {
            args.putBoolean("isInsidePager", isInsidePager);
            return this;
        }

        public FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable("siteDetails", siteDetails);
            return this;
        }
    }

}
