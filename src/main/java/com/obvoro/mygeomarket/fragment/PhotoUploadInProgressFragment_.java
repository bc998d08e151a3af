/*
 * Carries out the setup that PhotoUploadInProgressFragment's AndroidAnnotations annotations ask
 * for. It injects the adapter, registers a receiver for "upload_finish" in onCreate and
 * unregisters it in onDestroy, binds the list views before calling afterViews, and routes the
 * actionClear menu item. onCreate runs init_ before the receiver is registered, so the filter
 * already holds its action by then.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.ui.adapter.PhotoMetaAdapter_;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoUploadInProgressFragment_ extends PhotoUploadInProgressFragment implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Filled with the "upload_finish" action in init_ before it is registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final BroadcastReceiver onUploadReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUpload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the activity after super.onCreate and unregistered in onDestroy, so
        // broadcasts refresh the list for the fragment's whole life, not just while its view
        // exists.
        getActivity().registerReceiver(onUploadReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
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
        // Clears the view fields along with the root view, so no destroyed view is kept after
        // onDestroyView.
        listView = null;
        errorTextView = null;
        construction_mode = null;
        progressWheel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = PhotoMetaAdapter_.getInstance_(getActivity());
        intentFilter1_.addAction("upload_finish");
        // Without this flag onCreateOptionsMenu would not be called and actionClear would not be
        // reachable.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotoUploadInProgressFragment_.FragmentBuilder_ builder() {
        return new PhotoUploadInProgressFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound before afterViews, which needs listView.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        errorTextView = ((TextView) hasViews.internalFindViewById(R.id.errorTextView));
        construction_mode = ((TextView) hasViews.internalFindViewById(R.id.construction_mode));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_upload, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only actionClear is handled here, and other items go to the parent.
        if (item.getItemId() == R.id.actionClear) {
            actionClear();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity still returns the activity it was
        // registered on.
        getActivity().unregisterReceiver(onUploadReceiver_);
        super.onDestroy();
    }

    @Override
    protected void setLoadingState(final boolean loading) {
        // Runs at once on the main thread, and from other threads it is posted to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // calls implementation of supertype without bothering about result
                    PhotoUploadInProgressFragment_.super.setLoadingState(loading);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PhotoUploadInProgressFragment_.FragmentBuilder_, PhotoUploadInProgressFragment> {


        @Override
        public PhotoUploadInProgressFragment build() {
            // Takes no custom arguments, so args holds only what the FragmentBuilder base
            // collects.
            PhotoUploadInProgressFragment_ fragment_ = new PhotoUploadInProgressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
