/*
 * Subclass of FragmentPhotoSite that injects its single uri argument and its image view into the
 * parent. FragmentBuilder_ stores the uri as a Parcelable argument. onCreate registers this object
 * for view notifications and reads the argument before the parent's onCreate runs. After the view
 * is created, onViewChanged binds the image through contentView_ and calls afterView.
 * setLoadingState is routed to the main thread.
 */
package com.obvoro.mygeomarket.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvoro.mygeomarket.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotoSite_
        extends FragmentPhotoSite
        implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the uri setter and injectFragmentArguments_.
     */
    public final static String URI_ARG = "uri";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Injection de la méthode onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only for init_ and the parent's onCreate, then the
        // previous one is put back.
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
        // Returns null whenever no view exists, before onCreateView or after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Injection de la méthode onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment_photo_site layout is inflated only if the parent supplies no view.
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
        contentView_ = null;
        // Dropping the view reference lets the old view tree go; it is bound again on the next
        // onViewChanged.
        image_photo_site = null;
    }

    /**
     * Initialisation
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    /**
     * Injection de la méthode onViewCreated
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this object, so lookups go through the contentView_ stored in
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder
     */
    public static FragmentPhotoSite_.FragmentBuilder_ builder() {
        return new FragmentPhotoSite_.FragmentBuilder_();
    }

    /**
     * Injection de la méthode onViewChanged
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The image field may be null if the layout lacks the id; afterView runs either way.
        image_photo_site = ((ImageView) hasViews.internalFindViewById(R.id.image_photo_site));
        afterView();
    }

    /**
     * Injection des arguments de la fragment
     */
    private void injectFragmentArguments_() {
        // A missing bundle or key leaves uri unchanged.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(URI_ARG)) {
                uri = ((Uri) args.getParcelable(URI_ARG));
            }
        }
    }

    /**
     * Exécution sur le thread UI
     */
    @Override
    protected void setLoadingState(final boolean active) {
        // Off the main thread the parent call is posted and runs later, not before this method
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentPhotoSite_.super.setLoadingState(active);
                }
            }, 0L);
        }
    }

    /**
     * Classe pour appeler plus simplement les Fragment
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentPhotoSite_.FragmentBuilder_, FragmentPhotoSite>
    {


        /**
         * Fonction appelée pour construire la fragment
         */
        @Override
        public FragmentPhotoSite build() {
            FragmentPhotoSite_ fragment_ = new FragmentPhotoSite_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setter de Uri
         */
        public FragmentPhotoSite_.FragmentBuilder_ uri(Uri uri) {
            // Stored with putParcelable, so the read above uses getParcelable under the same key.
            args.putParcelable(URI_ARG, uri);
            return this;
        }

    }

}
