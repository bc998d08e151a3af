/*
 * Wraps ListDiaporamaFragment with argument injection, adapter setup, view lookup and main-thread
 * dispatch. onCreate briefly installs this instance's notifier so that init_ can register the
 * fragment as its listener, read the siteDetails and competitors arguments and get the adapter.
 * onCreateView keeps the root view, and onViewCreated then triggers onViewChanged, which looks up
 * four views by id and calls afterViews. onDestroyView drops those references. The nested builder
 * stores the two arguments in a Bundle and attaches it to each fragment it builds.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.adapter.ListDiaporamaAdapter_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListDiaporamaFragment_
    extends ListDiaporamaFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so both sides
     * must keep using the same strings.
     */
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public final static String COMPETITORS_ARG = "competitors";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once super.onCreate returns, so only the registration
        // made in init_ lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and the adapter are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView or after onDestroyView, so a lookup made outside
        // that window leaves the view fields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these lets the destroyed view hierarchy be released while the fragment instance
        // survives; onViewChanged fetches them again for the next view.
        this.listView = null;
        this.errorTextView = null;
        this.construction_mode = null;
        this.progressWheel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        adapter = ListDiaporamaAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged depends on contentView_, which onCreateView has already stored by the time
        // this runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        errorTextView = ((TextView) hasViews.internalFindViewById(R.id.errorTextView));
        construction_mode = ((TextView) hasViews.internalFindViewById(R.id.construction_mode));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        // afterViews runs only after all four fields are assigned, but any of them is null if the
        // layout lacks that id.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no Bundle, or a key that is absent, the matching field keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args_.getSerializable(SITE_DETAILS_ARG));
            }
            if (args_.containsKey(COMPETITORS_ARG)) {
                // The cast requires the value stored under this key to be an ArrayList, otherwise
                // it throws ClassCastException.
                competitors = ((ArrayList<Competitor> ) args_.getSerializable(COMPETITORS_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent call runs at once; on any other thread it is posted with
        // zero delay and runs later, without the caller waiting for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListDiaporamaFragment_.super.setLoadingState(active);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListDiaporamaFragment_.FragmentBuilder_, ListDiaporamaFragment>
    {


        @Override
        public ListDiaporamaFragment build() {
            ListDiaporamaFragment_ fragment_ = new ListDiaporamaFragment_();
            // args already holds whatever siteDetails and competitors put into it before build was
            // called.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListDiaporamaFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

        public ListDiaporamaFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

    }

}
