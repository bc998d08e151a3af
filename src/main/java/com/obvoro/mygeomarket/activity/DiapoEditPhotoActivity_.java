/*
 * Adds view binding, intent-extra injection, menu handling and thread dispatch to
 * DiapoEditPhotoActivity, so the parent class only works with fields that are already filled in.
 * During onCreate, extras and shared managers are injected before the parent's onCreate runs. The
 * layout is set afterwards, and every setContentView override fires the notifier, which calls back
 * into onViewChanged to look up views, attach click listeners and finally call afterViews. Several
 * parent methods are overridden so that callers from any thread have the real work posted to the
 * main thread, while loadPicture is sent to a background executor instead. The nested
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.PhotoEdit;
import com.obvoro.mygeomarket.ui.view.PhotoTagView;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.DownloadManager_;
import com.obvoro.mygeomarket.utils.TouchImageView;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiapoEditPhotoActivity_
    extends DiapoEditPhotoActivity
    implements HasViews, OnViewChangedListener
{

    public static final String COMPETITOR_EXTRA = "competitor";
    public static final String FAVORITE_EXTRA = "favorite";
    public static final String ID_EXTRA = "id";
    public static final String IS_EDITABLE_EXTRA = "isEditable";
    public static final String PHOTO_EDIT_EXTRA = "photoEdit";
    public static final String PHOTO_EXTRA = "photo";
    public static final String POSITION_EXTRA = "position";
    public static final String SITE_EXTRA = "site";
    public static final String SITE_SCHEMA_EXTRA = "siteSchema";
    public static final String URI_EXTRA = "uri";
    /**
     * Each instance has its own notifier, so onViewChanged is delivered only to views bound by
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of init_ and the parent's onCreate,
        // so that registerOnViewChangedListener in init_ registers with it, then restores the
        // previous notifier so other activities are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so manager, downloadManager and all extras are already
        // assigned when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, and the override below fires onViewChanged
        // synchronously, so view fields and afterViews are ready by the time onCreate returns.
        setContentView(R.layout.diapo_edit_photo_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The return type T is inferred from the caller, which lets onViewChanged cast each result
        // to the widget type it expects.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        manager = RestManager_.getInstance_(this);
        downloadManager = DownloadManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static DiapoEditPhotoActivity_ .IntentBuilder_ intent(Context context) {
        return new DiapoEditPhotoActivity_ .IntentBuilder_(context);
    }

    public static DiapoEditPhotoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new DiapoEditPhotoActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout declares a different widget type for
        // any of these ids; the typed fields themselves are assigned without a null check.
        main = ((RelativeLayout) hasViews.internalFindViewById(R.id.main));
        tag_center = ((ImageView) hasViews.internalFindViewById(R.id.tag_center));
        zoomablePicture = ((TouchImageView) hasViews.internalFindViewById(R.id.zoomablePicture));
        actionBottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.actionBottomBar));
        ptv1 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv1));
        ptv2 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv2));
        ptv3 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv3));
        ptv4 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv4));
        ptv5 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv5));
        ptv6 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv6));
        ptv7 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv7));
        ptv8 = ((PhotoTagView) hasViews.internalFindViewById(R.id.ptv8));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        // These five views are kept only as locals because they are needed just to attach click
        // listeners.
        View view_itemAddTag = hasViews.internalFindViewById(R.id.itemAddTag);
        View view_itemCompetitor = hasViews.internalFindViewById(R.id.itemCompetitor);
        View view_itemLabel = hasViews.internalFindViewById(R.id.itemLabel);
        View view_itemOK = hasViews.internalFindViewById(R.id.itemOK);
        View view_itemDelete = hasViews.internalFindViewById(R.id.itemDelete);
        // A listener is attached only when the id exists in the current layout, so a layout
        // without one of these views silently skips that action.
        if (tag_center!= null) {
            tag_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiapoEditPhotoActivity_.this.tag_centerClicked();
                }

            });
        }
        if (view_itemAddTag!= null) {
            view_itemAddTag.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiapoEditPhotoActivity_.this.itemAddTagClicked();
                }

            });
        }
        if (view_itemCompetitor!= null) {
            view_itemCompetitor.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiapoEditPhotoActivity_.this.itemCompetitorClicked();
                }

            });
        }
        if (view_itemLabel!= null) {
            view_itemLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiapoEditPhotoActivity_.this.itemLabelClicked();
                }

            });
        }
        if (view_itemOK!= null) {
            view_itemOK.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiapoEditPhotoActivity_.this.itemOKClicked();
                }

            });
        }
        if (view_itemDelete!= null) {
            view_itemDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiapoEditPhotoActivity_.this.itemDeleteClicked();
                }

            });
        }
        // Called last, so every view field above is already bound when afterViews runs.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_site_photo, menu);
        // actionBookmark is assigned only here, so it stays unset until the options menu has been
        // inflated.
        actionBookmark = ((MenuItem) menu.findItem(R.id.actionBookmark));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the bookmark item is consumed here; any other id goes to the parent's handling.
        if (item.getItemId() == R.id.actionBookmark) {
            actionBookmark();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // When the intent has no extras at all, every injected field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is assigned only if its key is present, so a missing key leaves the field
            // unchanged; the literal keys must match the *_EXTRA constants and the builder methods
            // below.
            if (extras_.containsKey("uri")) {
                uri = extras_.getString("uri");
            }
            if (extras_.containsKey("site")) {
                site = extras_.getString("site");
            }
            if (extras_.containsKey("id")) {
                id = extras_.getString("id");
            }
            if (extras_.containsKey("favorite")) {
                favorite = extras_.getString("favorite");
            }
            if (extras_.containsKey("siteSchema")) {
                siteSchema = extras_.getString("siteSchema");
            }
            if (extras_.containsKey("competitor")) {
                competitor = extras_.getString("competitor");
            }
            if (extras_.containsKey("photoEdit")) {
                photoEdit = ((PhotoEdit) extras_.getSerializable("photoEdit"));
            }
            // getInt and getBoolean are used directly because the builder stores position and
            // isEditable as primitives.
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
            if (extras_.containsKey("isEditable")) {
                isEditable = extras_.getBoolean("isEditable");
            }
            if (extras_.containsKey("photo")) {
                photo = ((Photo) extras_.getSerializable("photo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects after the intent is replaced, so fields follow the new intent. Any key absent
        // from the new intent keeps its old value; for example, a new intent with only "position"
        // changes position and leaves uri and photo as they were.
        injectExtras_();
    }

    @Override
    protected void setTitle() {
        // runTask posts the parent call to the main thread with no delay, so the call returns
        // before the title is actually set, and callers on background threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiapoEditPhotoActivity_.super.setTitle();
            }

        }
        , 0L);
    }

    @Override
    protected void showPicture(final File path) {
        // The File is captured as final so the posted Runnable can hand it to the parent's
        // showPicture once it runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiapoEditPhotoActivity_.super.showPicture(path);
            }

        }
        , 0L);
    }

    @Override
    void showPicture(final Bitmap bm) {
        // Same main-thread posting as the File overload; the Bitmap is only passed through, not
        // copied.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiapoEditPhotoActivity_.super.showPicture(bm);
            }

        }
        , 0L);
    }

    @Override
    public void setActionBookmark() {
        // Like the other posted calls, this runs later on the main thread, so it must not depend
        // on state a caller changes right after invoking it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiapoEditPhotoActivity_.super.setActionBookmark();
            }

        }
        , 0L);
    }

    @Override
    public void selectTag(final String tagName) {
        // The tag name is captured and applied on the main thread once the posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiapoEditPhotoActivity_.super.selectTag(tagName);
            }

        }
        , 0L);
    }

    @Override
    void loadPicture() {
        // Moves the parent's loadPicture onto BackgroundExecutor under the id "loadPicture" with
        // no delay, so the caller is never blocked by loading.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadPicture", 0L, "") {


            @Override
            public void execute() {
                try {
                    DiapoEditPhotoActivity_.super.loadPicture();
                } catch (Throwable e) {
                    // Anything thrown on the background thread is handed to the process-wide
                    // default handler instead of being lost silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Starting the activity through this builder guarantees that the extras are written under the
     * keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DiapoEditPhotoActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; it decides whether startForResult delivers the
         * result to the fragment or to the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DiapoEditPhotoActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), DiapoEditPhotoActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked first so the result comes back to the fragment's own onActivityResult rather
            // than to its host activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // Passes lastOptions, the options last given to the builder, on to
                    // ActivityCompat.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so the request code is
                    // dropped and the activity is started normally.
                    context.startActivity(intent);
                }
            }
            // Returned so callers can chain transition settings after the start.
            return new PostActivityStarter(context);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ uri(String uri) {
            return super.extra("uri", uri);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ site(String site) {
            return super.extra("site", site);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ id(String id) {
            return super.extra("id", id);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ favorite(String favorite) {
            return super.extra("favorite", favorite);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ siteSchema(String siteSchema) {
            return super.extra("siteSchema", siteSchema);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ competitor(String competitor) {
            return super.extra("competitor", competitor);
        }

        /**
         * PhotoEdit is stored as a Serializable and read back with getSerializable, so it must
         * stay serializable.
         */
        public DiapoEditPhotoActivity_ .IntentBuilder_ photoEdit(PhotoEdit photoEdit) {
            return super.extra("photoEdit", photoEdit);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public DiapoEditPhotoActivity_ .IntentBuilder_ isEditable(boolean isEditable) {
            return super.extra("isEditable", isEditable);
        }

        /**
         * Like photoEdit, the Photo travels through the intent in serialized form.
         */
        public DiapoEditPhotoActivity_ .IntentBuilder_ photo(Photo photo) {
            return super.extra("photo", photo);
        }

    }

}
