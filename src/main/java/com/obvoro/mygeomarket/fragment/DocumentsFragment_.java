/*
 * Subclass of DocumentsFragment that connects it to the fragment lifecycle. Before the parent
 * onCreate runs, onCreate installs this fragment's notifier, injects the site and siteSchema
 * arguments and fetches the RestManager, DocumentAdapter and DownloadManager instances.
 * onCreateView keeps the parent's root view. onViewCreated leads to onViewChanged, which binds
 * four views, routes list taps to listViewItemClicked and calls afterViews. setItems, emptyLoad
 * and failedLoad are moved onto the main thread, and the nested builder stores the two arguments
 * in a Bundle.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Document;
import com.obvoro.mygeomarket.ui.adapter.DocumentAdapter_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.DownloadManager_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentsFragment_
    extends DocumentsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String SITE_ARG = "site";
    public final static String SITE_SCHEMA_ARG = "siteSchema";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers on it, then the previous one is put
        // back. init_ runs before the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // There is no fallback inflation: the root view comes entirely from the parent's
        // onCreateView.
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After this, progressWheel is null, which is why the download callbacks in
        // DocumentsFragment check getView first.
        this.listView = null;
        this.errorTextView = null;
        this.construction_mode = null;
        this.progressWheel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        manager = RestManager_.getInstance_(getActivity());
        // These instances are fetched before any view exists, so afterViews can use them right
        // away.
        adapter = DocumentAdapter_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DocumentsFragment_.FragmentBuilder_ builder() {
        return new DocumentsFragment_.FragmentBuilder_();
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
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Because a header is added, the ListView's adapter is a header wrapper whose
                    // item at position 0 is null, and listViewItemClicked ignores it.
                    listViewItemClicked(((Document) parent.getAdapter().getItem(position)));
                }
            }
            );
        }
        // Called directly, so the parent's afterViews runs synchronously right after the views are
        // bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only the keys present overwrite a field, and a null Bundle leaves both fields unchanged.
        if (args!= null) {
            if (args.containsKey(SITE_ARG)) {
                site = args.getString(SITE_ARG);
            }
            if (args.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args.getString(SITE_SCHEMA_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // The call runs inline on the main thread and is posted from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentsFragment_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    @Override
    public void setItems(final ArrayList<Document> items) {
        // Always posted, even from the main thread. The parent's setItems calls emptyLoad, which
        // is posted again, so the empty message appears one main-loop turn after the adapter is
        // cleared.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DocumentsFragment_.super.setItems(items);
            }
        }, 0L);
    }

    @Override
    public void emptyLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DocumentsFragment_.super.emptyLoad();
            }
        }, 0L);
    }

    @Override
    public void failedLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DocumentsFragment_.super.failedLoad();
            }
        }, 0L);
    }

    /**
     * build attaches the Bundle to a new DocumentsFragment_. site and siteSchema each store one
     * argument and return the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DocumentsFragment_.FragmentBuilder_, DocumentsFragment >
    {


        @Override
        public DocumentsFragment build() {
            DocumentsFragment_ fragment_ = new DocumentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DocumentsFragment_.FragmentBuilder_ site(String site) {
            args.putString(SITE_ARG, site);
            return this;
        }

        public DocumentsFragment_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

    }

}
