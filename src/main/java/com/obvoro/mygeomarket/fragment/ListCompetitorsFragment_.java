/*
 * Subclass of ListCompetitorsFragment that injects its four arguments, the list adapter and the
 * RestManager, binds the list views and menu actions, and forwards UI updates to the main thread.
 * As in the other fragments here, onCreate installs a private notifier and registers with it, and
 * onViewCreated fires it to bind views. viewDestroyed_ tracks whether a view currently exists, so
 * posted list updates arriving after onDestroyView are dropped. FragmentBuilder_ writes the
 * arguments under the same keys that injectFragmentArguments_ reads.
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
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.adapter.MySitesAdapter_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListCompetitorsFragment_
    extends ListCompetitorsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These four keys are shared by the builder setters and injectFragmentArguments_; they must
     * match for the fields to be filled.
     */
    public final static String IS_FROM_MAP_ARG = "isFromMap";
    public final static String SITE_ARG = "site";
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public final static String COMPETITORS_ARG = "competitors";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true and is false only between onCreateView and onDestroyView. The runnables posted
     * by setItems and failedLoad read it to skip work once the view is gone.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same order as the other fragments: the notifier is installed, then arguments, adapter
        // and manager are injected before super.onCreate, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback inflation here: the view comes entirely from the superclass, and a null
        // result leaves every lookup returning null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound views so the destroyed hierarchy is not held; together with
        // viewDestroyed_ this stops late updates from touching it.
        listView = null;
        errorTextView = null;
        construction_mode = null;
        progressWheel = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The adapter and manager come from the activity, so they are ready before super.onCreate
        // and before any populateList call.
        baseAdapter = MySitesAdapter_.getInstance_(getActivity());
        manager = RestManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListCompetitorsFragment_.FragmentBuilder_ builder() {
        return new ListCompetitorsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        errorTextView = ((TextView) hasViews.internalFindViewById(R.id.errorTextView));
        construction_mode = ((TextView) hasViews.internalFindViewById(R.id.construction_mode));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    listViewItemClicked(position);
                }

            }
            );
            // Returning true consumes the long press, so no click event follows it.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    listViewItemLongClicked(position);
                    return true;
                }

            }
            );
        }
        // The superclass setup runs here and again inside afterViews, which calls
        // super.afterView() itself, so afterView runs twice per view creation.
        afterView();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Each field is set only when its key is present; a missing key leaves the field
            // default, false for isFromMap and null for the others.
            if (args.containsKey(IS_FROM_MAP_ARG)) {
                isFromMap = args.getBoolean(IS_FROM_MAP_ARG);
            }
            if (args.containsKey(SITE_ARG)) {
                site = args.getString(SITE_ARG);
            }
            if (args.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args.getSerializable(SITE_DETAILS_ARG));
            }
            if (args.containsKey(COMPETITORS_ARG)) {
                // Unchecked cast: it relies on the builder having stored an ArrayList<Competitor>
                // under this key.
                competitors = ((ArrayList<Competitor> ) args.getSerializable(COMPETITORS_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort, deactivate and map items are handled here and consume the event; any other id goes
        // to the superclass.
        int i = item.getItemId();
        if (i == R.id.actionSort) {
            actionSort();
            return true;
        }
        if (i == R.id.actionDesactivate) {
            actionDesactivate();
            return true;
        }
        if (i == R.id.actionMap) {
            actionMap();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setItems(final ArrayList<ListAdapterable> sites) {
        // Always posted, so a server callback on any thread reaches the adapter on the UI thread;
        // if the view was destroyed by then, the items are dropped.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ListCompetitorsFragment_.super.setItems(sites);
                }
            }

        }
        , 0L);
    }

    @Override
    public void failedLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ListCompetitorsFragment_.super.failedLoad();
                }
            }

        }
        , 0L);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Runs at once on the main thread; otherwise it is posted with zero delay and has no
        // viewDestroyed_ check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ListCompetitorsFragment_.super.setLoadingState(active);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void replaceItem(final ListAdapterable listAdapterable) {
        // Posted to the UI thread, but without the viewDestroyed_ check that setItems and
        // failedLoad use.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListCompetitorsFragment_.super.replaceItem(listAdapterable);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListCompetitorsFragment_.FragmentBuilder_, ListCompetitorsFragment>
    {


        @Override
        public ListCompetitorsFragment build() {
            // Builds this subclass so that injection and binding run; args holds what the setters
            // stored.
            ListCompetitorsFragment_ fragment_ = new ListCompetitorsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListCompetitorsFragment_.FragmentBuilder_ isFromMap(boolean isFromMap) {
            args.putBoolean(IS_FROM_MAP_ARG, isFromMap);
            return this;
        }

        public ListCompetitorsFragment_.FragmentBuilder_ site(String site) {
            args.putString(SITE_ARG, site);
            return this;
        }

        public ListCompetitorsFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

        public ListCompetitorsFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

    }

}
