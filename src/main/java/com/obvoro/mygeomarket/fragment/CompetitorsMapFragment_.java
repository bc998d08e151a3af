/*
 * Wires CompetitorsMapFragment to Android: it reads the fragment arguments into the parent's
 * fields, binds views and click handlers once the view exists, routes menu items and keeps
 * setLoadingState on the main thread. onCreate injects arguments and the location service before
 * the parent's onCreate, and onViewCreated then triggers onViewChanged, which binds every view and
 * finally calls afterViews; onDestroyView clears the same references. Callers create it through
 * FragmentBuilder_, which packs siteDetails, competitors and isFromList into the bundle that
 * injectFragmentArguments_ reads back.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteDetails;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompetitorsMapFragment_
    extends CompetitorsMapFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; changing one side alone
     * leaves the field unset.
     */
    public final static String IS_FROM_LIST_ARG = "isFromList";
    public final static String SITE_DETAILS_ARG = "siteDetails";
    public final static String COMPETITORS_ARG = "competitors";
    /**
     * Root view from onCreateView, used by internalFindViewById; null before creation and after
     * destruction.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the listener registration inside it
        // lands on this fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the parent already sees competitors,
        // siteDetails and isFromList there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when there is no view, which is why listener setup in
        // onViewChanged checks each view for null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and every bound view after the parent tears down, so no field keeps the
        // old layout between view recreations.
        super.onDestroyView();
        contentView_ = null;
        carte_mode = null;
        carte_recenter = null;
        is_new = null;
        site_hatch = null;
        list_item_site_title = null;
        list_item_site_city = null;
        list_item_site_date = null;
        list_item_site_name = null;
        map_open = null;
        list_item_site_img = null;
        list_item_site_lock = null;
        list_item_site_arrow = null;
        list_item_site_ratingBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is available here because init_ runs from onCreate, after the fragment is
        // attached.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the layout exists when views are looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CompetitorsMapFragment_.FragmentBuilder_ builder() {
        return new CompetitorsMapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in the content view; an id absent from the layout leaves its field
        // null.
        carte_mode = ((ImageView) hasViews.internalFindViewById(R.id.carte_mode));
        carte_recenter = ((ImageView) hasViews.internalFindViewById(R.id.carte_recenter));
        is_new = ((ImageView) hasViews.internalFindViewById(R.id.is_new));
        site_hatch = hasViews.internalFindViewById(R.id.site_hatch);
        list_item_site_title = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_title));
        list_item_site_city = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_city));
        list_item_site_date = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_date));
        list_item_site_name = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_name));
        map_open = ((TextView) hasViews.internalFindViewById(R.id.map_open));
        list_item_site_img = ((ImageView) hasViews.internalFindViewById(R.id.list_item_site_img));
        list_item_site_lock = ((ImageView) hasViews.internalFindViewById(R.id.list_item_site_lock));
        list_item_site_arrow = ((ImageView) hasViews.internalFindViewById(R.id.list_item_site_arrow));
        list_item_site_ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.list_item_site_ratingBar));
        {
            // A click handler is attached only when its view exists, and each one forwards to the
            // matching parent method.
            View view = hasViews.internalFindViewById(R.id.map_open);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CompetitorsMapFragment_.this.map_openClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.carte_recenter);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CompetitorsMapFragment_.this.carte_recenterClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.carte_mode);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CompetitorsMapFragment_.this.carte_modeClicked();
                    }

                }
                );
            }
        }
        // afterViews runs last, once every field and handler is in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite fields, so a missing argument keeps the
        // field's default; with no bundle nothing changes.
        if (args_!= null) {
            if (args_.containsKey(IS_FROM_LIST_ARG)) {
                isFromList = args_.getBoolean(IS_FROM_LIST_ARG);
            }
            if (args_.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args_.getSerializable(SITE_DETAILS_ARG));
            }
            if (args_.containsKey(COMPETITORS_ARG)) {
                competitors = ((ArrayList<Competitor> ) args_.getSerializable(COMPETITORS_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_ = item.getItemId();
        // Handled items return true to end dispatch; any other id goes to the parent.
        switch (id_) {
            case R.id.actionList:
                this.actionList();
                return true;

            case R.id.actionSort:
                this.actionSort();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent is called directly; from any other thread the same call is
        // posted to the main thread with no delay, so it runs after this method returns.
        if (Thread.currentThread()==Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CompetitorsMapFragment_.super.setLoadingState(active);
                }
            }
            , 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CompetitorsMapFragment_.FragmentBuilder_, CompetitorsMapFragment>
    {


        @Override
        public CompetitorsMapFragment build() {
            CompetitorsMapFragment_ fragment_ = new CompetitorsMapFragment_();
            // The accumulated args become the fragment's arguments, the only state carried to the
            // new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

        public CompetitorsMapFragment_.FragmentBuilder_ isFromList(boolean isFromList) {
            // Uses the same key string as IS_FROM_LIST_ARG, so injectFragmentArguments_ finds it.
            args.putBoolean("isFromList", isFromList);
            return this;
        }

        public CompetitorsMapFragment_.FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

        public CompetitorsMapFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

    }

}
