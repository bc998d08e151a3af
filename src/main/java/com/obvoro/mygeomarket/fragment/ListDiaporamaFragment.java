/*
 * Lists the photos of one site: after the views are bound, the adapter gets this fragment, the
 * site id and the site's photos, then refreshes.
 */
package com.obvoro.mygeomarket.fragment;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.adapter.ListDiaporamaAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class ListDiaporamaFragment
        extends BaseListFragment<List<Photo>> {

    @FragmentArg
    SiteDetails siteDetails;

    @FragmentArg
    ArrayList<Competitor> competitors;

    @Bean
    ListDiaporamaAdapter adapter;

    @Override
    protected String getTitle() {
        return getString(R.string.diaporama);
    }

    @AfterViews
    void afterViews() {
        // Requires the siteDetails argument to be non-null. The fragment and site id are given to
        // the adapter before the photos are added, and notifyDataSetChanged redraws the list.
        listView.setAdapter(adapter);
        adapter.setFragment(this);
        adapter.setSite(siteDetails.getId());

        adapter.add(siteDetails.getPhotos());

        adapter.notifyDataSetChanged();
    }
}
