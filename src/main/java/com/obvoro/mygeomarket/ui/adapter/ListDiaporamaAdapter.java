/*
 * Each item is a list of photos, and every row is a SiteHeaderView that receives this adapter's
 * fragment and that row's photos. The fragment is read on every bind, so setFragment should be
 * called before rows are drawn; until then, null is passed.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView;
import com.obvoro.mygeomarket.ui.view.SiteHeaderView_;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.adapter.AbstractAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ListDiaporamaAdapter extends AbstractAdapter<List<Photo>> {

    private Fragment fragment;
    private String site;
    public ListDiaporamaAdapter(Context context) {
        super(context);
    }

    public void setSite(String site) {
        this.site = site;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // A SiteHeaderView is built only when no view is recycled. A recycled view is cast back
        // below, so this list must only hand back views this adapter created.
        if(convertView == null) {
            convertView = SiteHeaderView_.build(context);
            Logger.info("CREATION ADAPTER");
        }
        SiteHeaderView siteHeaderView = (SiteHeaderView)convertView;
        siteHeaderView.setFragment(fragment);
        // The row's photo list is passed on every bind, recycled views included.
        siteHeaderView.addPhotos(getItem(index));
        return convertView;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
