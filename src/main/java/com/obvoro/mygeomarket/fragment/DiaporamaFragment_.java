/*
 * Subclass of DiaporamaFragment that connects it to the fragment lifecycle. onCreate copies the
 * fragment arguments into the inherited fields and fetches the RestManager instance. onCreateView
 * keeps the root view, inflating fragment_diaporama when the parent returns none, and
 * onViewCreated leads through the notifier to onViewChanged, which binds the grid and then calls
 * afterViews. Several inherited methods are overridden only so that the parent version runs on the
 * main thread. A nested builder collects the arguments in a Bundle and returns a configured
 * instance.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorDetails;
import com.obvoro.mygeomarket.core.model.GallerySection;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiaporamaFragment_
    extends DiaporamaFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys are written by the builder and read back by injectFragmentArguments_, so
     * both sides must use the same string.
     */
    public final static String SITE_ID_ARG = "siteId";
    public final static String IS_EDITABLE_ARG = "isEditable";
    public final static String FAVORITE_ARG = "favorite";
    public final static String COMPETITORS_ARG = "competitors";
    public final static String SITE_SCHEMA_ARG = "siteSchema";
    public final static String COMPETITOR_ID_ARG = "competitorId";
    public final static String GALLERY_SECTIONS_ARG = "gallerySections";
    public final static String SITE_NAME_ARG = "siteName";
    private View contentView_;
    /**
     * Holds the listener that init_ registers and is notified from onViewCreated, which leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that the registration inside init_ lands on it, and the
        // previous one is restored afterwards. init_ runs before super.onCreate, so the arguments
        // and manager are already set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_diaporama, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view tree be freed while the fragment
        // lives on.
        contentView_ = null;
        this.diaporamaGridView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        manager = RestManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiaporamaFragment_.FragmentBuilder_ builder() {
        return new DiaporamaFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The grid is bound before afterViews is requested, so afterViews can rely on it.
        diaporamaGridView = ((StickyGridHeadersGridView) hasViews.internalFindViewById(R.id.diaporamaGridView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no Bundle, every field keeps its default. Otherwise only the keys present overwrite
        // a field, so a missing key leaves the current value rather than null or false.
        if (args!= null) {
            if (args.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args.getString(SITE_SCHEMA_ARG);
            }
            if (args.containsKey(SITE_ID_ARG)) {
                siteId = args.getString(SITE_ID_ARG);
            }
            if (args.containsKey(SITE_NAME_ARG)) {
                siteName = args.getString(SITE_NAME_ARG);
            }
            if (args.containsKey(COMPETITOR_ID_ARG)) {
                competitorId = args.getString(COMPETITOR_ID_ARG);
            }
            if (args.containsKey(IS_EDITABLE_ARG)) {
                isEditable = args.getBoolean(IS_EDITABLE_ARG);
            }
            if (args.containsKey(FAVORITE_ARG)) {
                favorite = args.getString(FAVORITE_ARG);
            }
            if (args.containsKey(GALLERY_SECTIONS_ARG)) {
                // This cast is unchecked: it assumes the Serializable under this key is the
                // ArrayList the builder stored.
                gallerySections = ((ArrayList<GallerySection> ) args.getSerializable(GALLERY_SECTIONS_ARG));
            }
            if (args.containsKey(COMPETITORS_ARG)) {
                competitors = ((ArrayList<Competitor> ) args.getSerializable(COMPETITORS_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // The call runs inline on the main thread and is posted from any other thread, so a
        // main-thread caller sees the change before the method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DiaporamaFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    public void afterViews() {
        // The task is posted even from the main thread, so the parent's afterViews runs on a later
        // turn of the main loop, after onViewCreated has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiaporamaFragment_.super.afterViews();
            }
        }, 0L);
    }

    @Override
    public void retrieveDetailsCompetitor() {
        // This wrapper, like the next two, posts the parent call with no delay. Calls therefore
        // run on the main thread in the order they were posted, and the method returns before the
        // work is done.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiaporamaFragment_.super.retrieveDetailsCompetitor();
            }
        }, 0L);
    }

    @Override
    public void updateView(final CompetitorDetails competitorDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiaporamaFragment_.super.updateView(competitorDetails);
            }
        }, 0L);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent dataIntent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiaporamaFragment_.super.onActivityResult(requestCode, resultCode, dataIntent);
            }
        }, 0L);
    }

    /**
     * Each setter stores one argument under the keys above and returns the builder. For example,
     * builder().siteId("12").isEditable(true).build() gives a fragment whose siteId and isEditable
     * are filled in during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DiaporamaFragment_.FragmentBuilder_, DiaporamaFragment >
    {


        @Override
        public DiaporamaFragment build() {
            // build creates the subclass rather than DiaporamaFragment, so argument injection and
            // the main-thread wrappers apply.
            DiaporamaFragment_ fragment_ = new DiaporamaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DiaporamaFragment_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ siteId(String siteId) {
            args.putString(SITE_ID_ARG, siteId);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ siteName(String siteName) {
            args.putString(SITE_NAME_ARG, siteName);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ competitorId(String competitorId) {
            args.putString(COMPETITOR_ID_ARG, competitorId);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ isEditable(boolean isEditable) {
            args.putBoolean(IS_EDITABLE_ARG, isEditable);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ favorite(String favorite) {
            args.putString(FAVORITE_ARG, favorite);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ gallerySections(ArrayList<GallerySection> gallerySections) {
            args.putSerializable(GALLERY_SECTIONS_ARG, gallerySections);
            return this;
        }

        public DiaporamaFragment_.FragmentBuilder_ competitors(ArrayList<Competitor> competitors) {
            args.putSerializable(COMPETITORS_ARG, competitors);
            return this;
        }

    }

}
