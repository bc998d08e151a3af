/*
 * Subclass of FragmentPhotoSiteBase64 that injects its arguments, view fields and click handling
 * into the parent. A caller sets values on FragmentBuilder_, and build() attaches them as the
 * fragment's arguments. In onCreate, init_ registers this object for view notifications and copies
 * each present argument into the parent's fields, and this runs before the parent's onCreate. Once
 * the view exists, onViewCreated triggers onViewChanged, which looks up the image and label
 * through contentView_, hooks the image click and then calls afterView. onDestroyView drops the
 * view references, and setLoadingState always reaches the parent on the main thread.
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
import com.obvoro.mygeomarket.core.model.Photo;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotoSiteBase64_
        extends FragmentPhotoSiteBase64
        implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_, so a value is read
     * back only under the key it was written with.
     */
    public final static String COMPETITOR_ARG = "competitor";
    public final static String FAVORITE_ARG = "favorite";
    public final static String ID_ARG = "id";
    public final static String IS_EDITABLE_ARG = "isEditable";
    public final static String PHOTO_ARG = "photo";
    public final static String POSITION_ARG = "position";
    public final static String SITE_SCHEMA_ARG = "siteSchema";

    /**
     * Notifier owned by this instance; listeners that register while it is the current notifier
     * are told once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view: null before onCreateView and after onDestroyView, so view lookups in those
     * periods return null.
     */
    private View contentView_;

    /**
     * Injection de la méthode onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the previous one, so
        // the registration in init_ lands here; restoring the previous one afterwards leaves the
        // current notifier as it was for any other component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Injection du findViewById
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a view of the wrong type only fails where the caller
        // casts it again.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Injection de la méthode onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view returned by the parent is kept; the layout is inflated only when the parent
        // returns null, with attachToRoot false so the container does not receive it here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_photo_site, container, false);
        }
        return contentView_;
    }

    /**
     * Injection de la méthode onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment holding the destroyed view tree; onViewChanged assigns
        // them again for the next view.
        contentView_ = null;
        image_photo_site = null;
        tvlabelPhoto = null;
    }

    /**
     * Initialisation
     */
    private void init_(Bundle savedInstanceState) {
        // The current notifier at this point is onViewChangedNotifier_, because onCreate installed
        // it before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    /**
     * Injection de la méthode onViewCreated
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated; contentView_ is already set by then, so lookups
        // in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder
     */
    public static FragmentPhotoSiteBase64_.FragmentBuilder_ builder() {
        return new FragmentPhotoSiteBase64_.FragmentBuilder_();
    }

    /**
     * Injection de la méthode onViewChanged
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup can yield null; the click listener is attached only when the image exists,
        // but afterView always runs.
        image_photo_site = ((ImageView) hasViews.internalFindViewById(R.id.image_photo_site));
        tvlabelPhoto = ((TextView) hasViews.internalFindViewById(R.id.tvlabelPhoto));
        if (image_photo_site != null) {
            image_photo_site.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPhotoSiteBase64_.this.image_photo_siteClicked();
                }
            });
        }
        afterView();
    }

    /**
     * Injection des arguments de la fragment
     */
    private void injectFragmentArguments_() {
        // Without arguments, or for a key that is absent, the field keeps its existing value,
        // since containsKey guards every read.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(PHOTO_ARG)) {
                photo = ((Photo) args.getSerializable(PHOTO_ARG));
            }
            if (args.containsKey(POSITION_ARG)) {
                // Position travels as a Serializable Integer, so a null stored by the builder
                // comes back as null.
                position = ((Integer) args.getSerializable(POSITION_ARG));
            }
            if (args.containsKey(ID_ARG)) {
                id = args.getString(ID_ARG);
            }
            if (args.containsKey(SITE_SCHEMA_ARG)) {
                siteSchema = args.getString(SITE_SCHEMA_ARG);
            }
            if (args.containsKey(FAVORITE_ARG)) {
                favorite = args.getString(FAVORITE_ARG);
            }
            if (args.containsKey(IS_EDITABLE_ARG)) {
                // The containsKey check matters here because getBoolean would otherwise yield
                // false for a missing key.
                isEditable = args.getBoolean(IS_EDITABLE_ARG);
            }
            if (args.containsKey(COMPETITOR_ARG)) {
                competitor = args.getString(COMPETITOR_ARG);
            }
        }
    }

    /**
     * Exécution sur le thread UI
     */
    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs at once; otherwise the call is posted with a zero
        // delay and this method returns before the loading state changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentPhotoSiteBase64_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    /**
     * Classe pour appeler plus simplement les Fragment
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentPhotoSiteBase64_.FragmentBuilder_, FragmentPhotoSiteBase64>
    {

        /**
         * Fonction appelée pour construire la fragment
         */
        @Override
        public FragmentPhotoSiteBase64 build() {
            // The subclass is instantiated so the injection above takes place, and the builder's
            // arguments are attached before it is returned.
            FragmentPhotoSiteBase64_ fragment_ = new FragmentPhotoSiteBase64_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setter de Photo
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ photo(Photo photo) {
            args.putSerializable(PHOTO_ARG, photo);
            return this;
        }

        /**
         * Setter de Position
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ position(Integer position) {
            args.putSerializable(POSITION_ARG, position);
            return this;
        }

        /**
         * Setter de Id
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

        /**
         * Setter de Schema
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ siteSchema(String siteSchema) {
            args.putString(SITE_SCHEMA_ARG, siteSchema);
            return this;
        }

        /**
         * Setter de Favorite
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ favorite(String favorite) {
            args.putString(FAVORITE_ARG, favorite);
            return this;
        }

        /**
         * Setter de IsEditable
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ isEditable(boolean isEditable) {
            args.putBoolean(IS_EDITABLE_ARG, isEditable);
            return this;
        }

        /**
         * Setter de competitor
         */
        public FragmentPhotoSiteBase64_.FragmentBuilder_ competitor(String competitor) {
            args.putString(COMPETITOR_ARG, competitor);
            return this;
        }

    }

}
