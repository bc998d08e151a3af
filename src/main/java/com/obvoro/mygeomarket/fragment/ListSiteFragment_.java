/*
 * Wraps ListSiteFragment with view lookup, click and menu wiring, dependency setup and main-thread
 * dispatch. onCreate briefly installs this instance's notifier so init_ can register the fragment
 * and set the adapter and RestManager before the parent's onCreate runs. After the view is
 * created, onViewChanged finds four views, attaches list click listeners and calls afterView.
 * setItems, failedLoad and replaceItem are always posted to the main thread. setItems and
 * failedLoad are dropped if the view has been destroyed by the time they run, which viewDestroyed_
 * tracks.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.ui.adapter.MySitesAdapter_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListSiteFragment_
    extends ListSiteFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * This is true whenever no view exists: it starts true, becomes false in onCreateView and true
     * again in onDestroyView. It is volatile because posted runnables read it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.listView = null;
        this.errorTextView = null;
        this.construction_mode = null;
        this.progressWheel = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and manager are set here, before super.onCreate, so the parent code can use
        // them from its own onCreate onward.
        baseAdapter = MySitesAdapter_.getInstance_(getActivity());
        this.manager = RestManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListSiteFragment_.FragmentBuilder_ builder() {
        return new ListSiteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        errorTextView = ((TextView) hasViews.internalFindViewById(R.id.errorTextView));
        construction_mode = ((TextView) hasViews.internalFindViewById(R.id.construction_mode));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        // The listeners are attached only when the layout has a listView; afterView runs in either
        // case.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listViewItemClicked(position);
                }

            }
            );
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    listViewItemLongClicked(position);
                    // Returning true consumes the long click, so it is handled only by
                    // listViewItemLongClicked.
                    return true;
                }

            }
            );
        }
        afterView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three menu ids are handled here and each returns true; any other id is passed to the
        // parent.
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionSort) {
            actionSort();
            return true;
        } else {
            if (itemId_ == R.id.actionDesactivate) {
                actionDesactivate();
                return true;
            } else {
                if (itemId_ == R.id.actionMap) {
                    actionMap();
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            }
        }
    }

    @Override
    protected void setItems(final ArrayList<ListAdapterable> sites) {
        // This is posted even when called on the main thread, so the items appear after the
        // current main-thread work, and only if the view still exists then.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ListSiteFragment_.super.setItems(sites);
                }
            }
        }, 0L);
    }

    @Override
    public void failedLoad() {
        // Like setItems, the failure display is always deferred and is skipped once the view is
        // gone.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ListSiteFragment_.super.failedLoad();
                }
            }
        }, 0L);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Unlike setItems, this runs inline on the main thread and has no check for a destroyed
        // view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListSiteFragment_.super.setLoadingState(active);
            }
        }, 0L);
    }

    @Override
    protected void replaceItem(final ListAdapterable item) {
        // This is always posted to the main thread, with no check for a destroyed view before the
        // parent call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListSiteFragment_.super.replaceItem(item);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListSiteFragment_.FragmentBuilder_, ListSiteFragment>
    {


        @Override
        public ListSiteFragment build() {
            ListSiteFragment_ fragment_ = new ListSiteFragment_();
            // This builder adds no argument setters of its own, so args holds only what the base
            // builder put there.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
