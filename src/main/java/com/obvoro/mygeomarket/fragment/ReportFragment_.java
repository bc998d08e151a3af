/*
 * Subclass of ReportFragment that carries out its annotations. During onCreate it injects the
 * siteDetails argument and the RestManager and DownloadManager beans. Once the view exists it
 * looks up the annotated views, binds the click listener and calls afterViews. A builder stores
 * siteDetails in the argument bundle under SITE_DETAILS_ARG. The @UiThread methods are overridden
 * so that the parent implementation is posted to the main thread through UiThreadExecutor.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.utils.DownloadManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportFragment_
        extends ReportFragment
        implements HasViews, OnViewChangedListener {

    public final static String SITE_DETAILS_ARG = "siteDetails";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that the registration in init_ lands on it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any view lookup made at
        // those times yields null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise inflates report_fragment without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.report_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super lets the next onViewChanged bind the views of the new layout.
        contentView_ = null;
        tvDateLocation = null;
        tvReportDescription1 = null;
        tvReportTitle = null;
        getPdfImg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both beans are obtained through the activity, which is already attached when onCreate
        // calls init_.
        manager = RestManager_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs afterViews, so each newly
        // created view starts a new report request.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDateLocation = (TextView) hasViews.internalFindViewById(R.id.tvDateLocation);
        tvReportDescription1 = (TextView) hasViews.internalFindViewById(R.id.tvReportDescription1);
        tvReportTitle = (TextView) hasViews.internalFindViewById(R.id.tvReportTitle);
        getPdfImg = (ImageView) hasViews.internalFindViewById(R.id.getPdfImg);
        // The click listener is attached only when the layout contains getPdfImg.
        if (getPdfImg != null) {
            getPdfImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportFragment_.this.getPdfImgClicked();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or key leaves siteDetails as it was, which is null on a new instance.
        if (args != null) {
            if (args.containsKey(SITE_DETAILS_ARG)) {
                siteDetails = ((SiteDetails) args.getSerializable(SITE_DETAILS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ReportFragment> {

        @Override
        public ReportFragment build() {
            // Creates the subclass rather than ReportFragment itself, so that the injection above
            // takes place.
            ReportFragment_ fragment_ = new ReportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ siteDetails(SiteDetails siteDetails) {
            args.putSerializable(SITE_DETAILS_ARG, siteDetails);
            return this;
        }

    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs directly; on any other thread it is posted with no
        // delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReportFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    protected void downloadFailed() {
        // Always posts, even on the main thread, so the body runs later. clearAnimation and
        // fillWithData below do the same.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportFragment_.super.downloadFailed();
            }
        }, 0L);
    }

    @Override
    protected void clearAnimation() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportFragment_.super.clearAnimation();
            }
        }, 0L);
    }

    @Override
    protected void fillWithData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportFragment_.super.fillWithData();
            }
        }, 0L);
    }
}
