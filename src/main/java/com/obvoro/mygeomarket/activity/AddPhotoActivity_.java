/*
 * Subclass of AddPhotoActivity that fills its helper fields and view references, reads the launch
 * extras, and runs the picture methods on the right thread. onCreate registers this instance as a
 * view-change listener, gets the ConnectionNetworkUtils_ and RestManager_ instances and copies
 * intent extras, all before the superclass onCreate runs. The later setContentView triggers
 * onViewChanged, which binds views, attaches click handlers and then calls afterViews. Both
 * showPicture overloads are re-posted to the UI thread, while loadPicture runs on a background
 * executor. IntentBuilder_ starts this activity with extras under the same keys that injectExtras_
 * reads.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.ui.view.PhotoTagView;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils_;
import com.obvoro.mygeomarket.utils.TouchImageView;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPhotoActivity_
    extends AddPhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys. Each must match the literal key used in injectExtras_ and in the IntentBuilder_
     * setters, because those repeat the strings instead of referring to these constants.
     */
    public final static String URI_EXTRA = "uri";
    public final static String STORAGE_URI_EXTRA = "storageUri";
    public final static String SITE_EXTRA = "site";
    public final static String SCHEMA_EXTRA = "schema";
    public final static String COMPETITOR_ID_EXTRA = "competitorId";
    public final static String PHOTO_KEY_EXTRA = "photo_key";
    public final static String HASH_MAP_TAGS_COUNT_EXTRA = "hashMapTagsCount";
    /**
     * Notifier owned by this instance. The listener registered in init_ is collected here and is
     * fired each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ lands on
        // it. The previous notifier is restored after super.onCreate, so other objects keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so extras and helper instances are already set when
        // the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds the views and ends in
        // afterViews. View fields are null before this line.
        setContentView(R.layout.add_photo_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The listener registration only reaches this instance's notifier because it runs inside
     * onCreate's swap window, so init_ must not be called from elsewhere.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        connectionNetworkUtils = ConnectionNetworkUtils_.getInstance_(this);
        manager = RestManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so the view fields are re-bound
        // against whatever content was just set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new AddPhotoActivity_.IntentBuilder_(context);
    }

    public static AddPhotoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AddPhotoActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs once per setContentView. It binds every view field by id, attaches click handlers to
     * whichever of the four clickable views exist, and calls afterViews last so that method can
     * rely on all fields being set. The three item views stay local because only their click
     * handlers are needed.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        main = ((RelativeLayout) hasViews.internalFindViewById(R.id.main));
        tag_center = ((ImageView) hasViews.internalFindViewById(R.id.tag_center));
        zoomablePicture = ((TouchImageView) hasViews.internalFindViewById(R.id.zoomablePicture));
        actionBottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.actionBottomBar));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        ptv1 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv1));
        ptv2 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv2));
        ptv3 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv3));
        ptv4 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv4));
        ptv5 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv5));
        ptv6 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv6));
        ptv7 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv7));
        ptv8 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv8));
        View view_itemAddTag = hasViews.internalFindViewById(R.id.itemAddTag);
        View view_itemLabel = hasViews.internalFindViewById(R.id.itemLabel);
        View view_itemOK = hasViews.internalFindViewById(R.id.itemOK);
        // With these null checks the layout can leave out any clickable view without a crash; a
        // missing view simply gets no handler.
        if (tag_center!= null) {
            tag_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tag_centerClicked();
                }

            }
            );
        }
        if (view_itemAddTag!= null) {
            view_itemAddTag.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemAddTagClicked();
                }

            }
            );
        }
        if (view_itemLabel!= null) {
            view_itemLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemLabelClicked();
                }

            }
            );
        }
        if (view_itemOK!= null) {
            view_itemOK.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    itemOKClicked();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only actionBookmark is handled here, and returning true consumes the event. Every other
        // menu item goes to the superclass.
        if (item.getItemId() == R.id.actionBookmark) {
            actionBookmark();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies each extra into its field only when the key is present. An absent key leaves the
     * field at its previous value rather than setting it to null, and a missing extras bundle
     * changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("uri")) {
                uri = ((Uri) extras_.getParcelable("uri"));
            }
            if (extras_.containsKey("storageUri")) {
                storageUri = ((Uri) extras_.getParcelable("storageUri"));
            }
            if (extras_.containsKey("site")) {
                site = extras_.getString("site");
            }
            if (extras_.containsKey("schema")) {
                schema = extras_.getString("schema");
            }
            if (extras_.containsKey("competitorId")) {
                competitorId = extras_.getString("competitorId");
            }
            if (extras_.containsKey("photo_key")) {
                photo_key = extras_.getString("photo_key");
            }
            if (extras_.containsKey("hashMapTagsCount")) {
                // Unchecked cast of the serialized map. A value of another type stored under this
                // key throws ClassCastException here.
                hashMapTagsCount = ((HashMap<String, Integer> ) extras_.getSerializable("hashMapTagsCount"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void showPicture(final File file) {
        // Posts the superclass call to the main thread with no delay, so it can be called from the
        // background loadPicture work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddPhotoActivity_
                    .super
                    .showPicture(file);
            }

        }
        , 0);
    }

    @Override
    void showPicture(final Bitmap resizatedBitmap) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddPhotoActivity_
                    .super
                    .showPicture(resizatedBitmap);
            }

        }
        , 0);
    }

    @Override
    void loadPicture() {
        // The superclass loadPicture runs on the background executor under the id "loadPicture".
        // Any throwable is handed to the default uncaught exception handler instead of being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadPicture", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddPhotoActivity_
                        .super
                        .loadPicture();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder that stores extras under the keys injectExtras_ reads and then starts
     * AddPhotoActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddPhotoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddPhotoActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment, so the result is
         * delivered to the fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public AddPhotoActivity_.IntentBuilder_ uri(Uri uri) {
            return super.extra("uri", uri);
        }

        public AddPhotoActivity_.IntentBuilder_ storageUri(Uri storageUri) {
            return super.extra("storageUri", storageUri);
        }

        public AddPhotoActivity_.IntentBuilder_ site(String site) {
            return super.extra("site", site);
        }

        public AddPhotoActivity_.IntentBuilder_ schema(String schema) {
            return super.extra("schema", schema);
        }

        public AddPhotoActivity_.IntentBuilder_ competitorId(String competitorId) {
            return super.extra("competitorId", competitorId);
        }

        public AddPhotoActivity_.IntentBuilder_ photo_key(String photo_key) {
            return super.extra("photo_key", photo_key);
        }

        /**
         * The map goes in as a Serializable extra, which is why injectExtras_ reads it back with
         * getSerializable.
         */
        public AddPhotoActivity_.IntentBuilder_ hashMapTagsCount(HashMap<String, Integer> hashMapTagsCount) {
            return super.extra("hashMapTagsCount", hashMapTagsCount);
        }

    }

}
