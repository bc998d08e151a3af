/*
 * A gallery header for one site. It keeps that site's photos, shows them in a pager and counts how
 * often each tag occurs. It also opens the add-photo screen for pictures taken with the camera or
 * picked from the library. refreshPager does nothing until a fragment attached to an activity is
 * set, and it passes the site, schema and flags to the pager adapter, so callers set those first.
 * addPhotos replaces the list, refreshes the pager and rebuilds the tag counts. The retrieve
 * methods turn a result into a uri for addPhotoToPager, which sends the current counts to the add
 * screen.
 */
package com.obvoro.mygeomarket.ui.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.AddPhotoActivity_;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.fragment.FragmentPhotoSiteBase64;
import com.obvoro.mygeomarket.ui.adapter.PagerAdapterPhotoSite;
import com.obvoro.mygeomarket.ui.pager.MultiViewPager;
import com.obvoro.mygeomarket.utils.DrawableUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.MediaUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_gallery_photo)
public class SiteHeaderView extends RelativeLayout {

    private final boolean DEBUG_MODE = false;

    /**
     * Supplies the child fragment manager for the adapter and is passed to media selection. Pager
     * refreshes are skipped while it is null or detached.
     */
    private Fragment fragment;

    @ViewById
    MultiViewPager pager;

    @ViewById
    TextView tvInfoNoPhoto;

    @ViewById
    TextView tvDateLocation;

    @ViewById
    View layoutGalleryPhoto;

    @ViewById
    ImageView buttonSliderNext;

    @ViewById
    ImageView buttonSliderPrev;

    private String site;
    private String schema;
    private String favorite;
    private String competitor;
    /**
     * Defaults to true. It is handed to the adapter on every refresh, so a change takes effect on
     * the next refreshPager.
     */
    private boolean isEditable = true;
    /**
     * Maps a tag to the number of photos carrying it. It is null until fillHashMapTags first runs,
     * and addTagInMap ignores tags before then.
     */
    protected HashMap<String, Integer> hashMapTags = null;
    private PagerAdapterPhotoSite pagerAdapterPhotoSite;
    private OnPhotoPostListener onPhotoPostListener;
    /**
     * photoItems feeds the pager and getItem, while photos backs getPhotos; addPhotos fills both
     * with the same photos.
     */
    private List<Object> photoItems = new ArrayList<>();
    private ArrayList<Photo> photos = new ArrayList<Photo>();

    private FragmentPhotoSiteBase64.ListenerClick listenerClick;

    public SiteHeaderView(Context context) {
        super(context);
    }

    public SiteHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListenerClick(FragmentPhotoSiteBase64.ListenerClick listenerClick) {
        this.listenerClick = listenerClick;
    }

    public SiteHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void afterViews() {

    }

    public void setSite(String site, String schema) {
        this.site = site;
        this.schema = schema;
    }

    @Click
    @UiThread
    public void buttonAddPhotoClicked() {
        MediaUtils.launchMediaSelection(getContext(), fragment);
    }

    /**
     * Replaces both lists rather than appending, then rebuilds the tag counts from the new list
     * only. Runs on the UI thread, where the pager reads the list.
     */
    @UiThread
    public void addPhotos(List<Photo> photoList) {
        photos.clear();
        photos.addAll(photoList);
        photoItems.clear();
        photoItems.addAll(photoList);
        refreshPager(photoItems);

        fillHashMapTags(photoList);
    }

    public void fillHashMapTags(List<Photo> photoList) {
        // The existing map is reused but emptied, so the counts reflect only photoList.
        if (hashMapTags == null){
            hashMapTags = new HashMap<>();
        } else {
            hashMapTags.clear();
        }

        for (Photo photo : photoList) {
            if (photo.getTags() != null && !photo.getTags().isEmpty()) {
                String key;
                // Tags are separated by ';'. With two or more parts the second one is the key,
                // otherwise the first: "a;b;c" counts under "b", ";b" under "b", and "a;" under
                // "a", because split drops trailing empty parts.
                if (photo.getTags().split(Pattern.quote(";")).length > 1) {
                    key = photo.getTags().split(Pattern.quote(";"))[1];
                } else {
                    key = photo.getTags().split(Pattern.quote(";"))[0];
                }

                // Adds one to an existing count or starts at 1: tags "x;shop" and "y;shop" give
                // shop → 2.
                if (hashMapTags.containsKey(key)) {
                    int newValue = hashMapTags.get(key) + 1;
                    hashMapTags.put(key, newValue);
                } else {
                    hashMapTags.put(key, 1);
                }
            }
        }
    }

    public void setDateLocation(String date, String city) {
        // dateCreated2 is a format string that takes the date first and then the city.
        tvDateLocation.setText(getContext().getString(R.string.dateCreated2, date, city));
    }

    @UiThread
    public void retrieveImageFromCamera(int resultCode, Intent data) {
        // Results other than OK, such as a cancelled capture, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // A uri carried by the result is used as is. Otherwise the path saved in
            // MediaUtils.mCurrentPhotoPath is used, after the picture is added to the gallery.
            if (data != null && data.getData() != null) {
                addPhotoToPager(data.getData(), null);
            } else {
                if (MediaUtils.mCurrentPhotoPath != null && !MediaUtils.mCurrentPhotoPath.isEmpty()) {
                    MediaUtils.galleryAddPic(getContext());
                    addPhotoToPager(Uri.parse(MediaUtils.mCurrentPhotoPath), null);
                }
            }
        }
    }

    @UiThread
    public void retrieveImageFromLibrary(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The content uri is kept as the original and the resolved file path as the storage
            // uri; a pick with no file path only shows a message.
            if (data != null) {
                // Get file path from uri
                String path = getFilePathFromContentUri(data.getData(), getContext().getContentResolver());
                if (path != null) {
                    addPhotoToPager(data.getData(), Uri.parse(path));
                } else {
                    ToastUtils.showMessage(getContext(), R.string.cant_find_img);
                }
            } else {
                if (MediaUtils.mCurrentPhotoPath != null && !MediaUtils.mCurrentPhotoPath.isEmpty()) {
                    addPhotoToPager(Uri.parse(MediaUtils.mCurrentPhotoPath), null);
                }
            }
        }
    }

    /**
     * Queries the media DATA column for the uri. Returns the value in the first row, or null when
     * there is no row or no such column.
     */
    private String getFilePathFromContentUri(Uri selectedUri, ContentResolver contentResolver) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(selectedUri, filePathColumn, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0) {
                filePath = cursor.getString(columnIndex);
            }
        }
        cursor.close();
        return filePath;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @UiThread
    public void refreshPager(List<Object> photoItems) {
        Logger.info("refreshPager 1");
        // getChildFragmentManager needs an attached fragment, so both checks must pass before the
        // adapter is built or refreshed.
        if (fragment != null && fragment.getActivity() != null) {
            // The adapter is created once and reused; later calls push the new list together with
            // the current site, schema and flags.
            if (pagerAdapterPhotoSite == null) {
                pagerAdapterPhotoSite = new PagerAdapterPhotoSite(fragment.getChildFragmentManager(), photoItems, site, schema, isEditable, favorite, competitor, listenerClick);
                pager.setAdapter(pagerAdapterPhotoSite);
            } else {
                pagerAdapterPhotoSite.refreshData(photoItems, site, schema, isEditable, favorite, competitor, listenerClick);
            }

            Logger.info("refreshPager 4");

            // Visibility follows the adapter's count after the refresh, so an empty list shows the
            // no-photo message.
            if (pagerAdapterPhotoSite.getCount() > 0) {
                tvInfoNoPhoto.setVisibility(View.GONE);
                buttonSliderNext.setVisibility(View.VISIBLE);
                buttonSliderPrev.setVisibility(View.VISIBLE);
            } else {
                // With no photos the slider arrows are hidden. They are shown again once photos
                // are present.
                tvInfoNoPhoto.setVisibility(View.VISIBLE);
                buttonSliderNext.setVisibility(View.GONE);
                buttonSliderPrev.setVisibility(View.GONE);
            }
        }
    }

    public void addPhotoToPager(Uri originalUri, Uri storageUri) {
        if (onPhotoPostListener != null) {
            onPhotoPostListener.isLoading(true);
        }

        DrawableUtils.applyDrawable(null, layoutGalleryPhoto);

        // Request code 2 identifies this start when the result comes back. photo_key is null for a
        // new photo, and the current tag counts are passed along.
        AddPhotoActivity_.intent(getContext()).site(site).schema(schema).uri(originalUri).storageUri(storageUri).photo_key(null).hashMapTagsCount(hashMapTags).competitorId(competitor).startForResult(2);
    }

    public void setOnPhotoPostListener(OnPhotoPostListener onPhotoPostListener) {
        this.onPhotoPostListener = onPhotoPostListener;
    }

    public interface OnPhotoPostListener {
        void isLoading(boolean isLoading);
    }

    /**
     * Indexes photoItems, so position must be below the size of the list last given to addPhotos.
     */
    public Object getItem(int position) {
        return photoItems.get(position);
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void addTagInMap(String tag) {
        // Empty tags are skipped, and nothing is counted before fillHashMapTags has created the
        // map.
        if (!tag.isEmpty() && hashMapTags != null) {
            if (hashMapTags.containsKey(tag)) {
                int newTagValue = hashMapTags.get(tag) + 1;
                hashMapTags.put(tag, newTagValue);
            } else {
                hashMapTags.put(tag, 1);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, and addPhotos clears and refills this same object.
     */
    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
