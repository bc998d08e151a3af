/*
 * Shows the photo upload entries held in PhotoMetaCache as a list, in the reverse of the order the
 * cache returns them. The list is rebuilt when the views are ready, after the clear menu action,
 * and whenever an "upload_finish" broadcast arrives. The clear action removes the entries marked
 * as uploaded from the cache and keeps the pending ones.
 */
package com.obvoro.mygeomarket.fragment;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.ui.adapter.PhotoMetaAdapter;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMeta;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMetaCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Receiver;

@EFragment
@OptionsMenu(R.menu.menu_upload)
public class PhotoUploadInProgressFragment extends BaseListFragment<PhotoMeta> {

    @Bean
    PhotoMetaAdapter adapter;

    @AfterViews
    void afterViews() {
        // The same padding_listView dimension sets both the divider height and the list's top and
        // bottom padding.
        int pad = (int)getActivity().getResources().getDimension(R.dimen.padding_listView);
        listView.setDividerHeight(pad);
        listView.setPadding(0, pad, 0, pad);

        listView.setAdapter(adapter);
        refreshAdapter();


    }

    private void refreshAdapter() {
        // The cache's list is copied first, so reversing it does not reorder the list the cache
        // returned.
        List<PhotoMeta> photoMetas = new ArrayList<PhotoMeta>();
        photoMetas.addAll(PhotoMetaCache.getInstance(getActivity()).getAll());
        adapter.clear();
        // The adapter is already cleared, so an empty cache leaves an empty list plus the error
        // message.
        if (photoMetas.size() > 0) {
            Collections.reverse(photoMetas);
            adapter.addAll(photoMetas);
        } else {
            setErrorMessage(getString(R.string.no_photo_in_waiting_list));
        }

    }


    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Rewrites the cache with only the entries whose getIs_uploaded is false; for example, 5
     * entries with 3 uploaded leave 2, which are then shown.
     */
    @OptionsItem
    void actionClear() {
        List<PhotoMeta> photos = PhotoMetaCache.getInstance(getActivity()).getAll();
        List<PhotoMeta> photosToAdd = new ArrayList<>();
        for (PhotoMeta photoForVerify : photos) {
            if (photoForVerify.getIs_uploaded() == false) {
                photosToAdd.add(photoForVerify);
            }
        }

        PhotoMetaCache.getInstance(getActivity()).clear();
        PhotoMetaCache.getInstance(getActivity()).addAll(photosToAdd);
        refreshAdapter();

    }

    /**
     * Called by the receiver in the subclass for the "upload_finish" action.
     */
    @Receiver(actions = "upload_finish")
    protected void onUpload() {
        refreshAdapter();
    }
}
