/*
 * Shows a list of sites as clustered markers on a map and lets the user narrow them by a filter
 * mode and a search text. When the map is ready, sort(Sort.DEFAULT) builds listTmp from the
 * siteLists argument and fillMap redraws the map from it. Each search then filters listTmp again
 * and redraws, so sort must have run before any search. Tapping a marker shows that site's hatch
 * panel, tapping the empty map hides the panel and the keyboard, and the open action starts the
 * details screen for currentSite.
 */
package com.obvoro.mygeomarket.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.factory.FactoryListAdapterable;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.core.wms.TranslucentUrlTileProvider;
import com.obvoro.mygeomarket.ui.SiteListRenderer;
import com.obvoro.mygeomarket.utils.AnimationUtils;
import com.obvoro.mygeomarket.utils.KeyBoardUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SearchUtils;
import com.obvoro.mygeomarket.utils.Sort;
import com.obvoro.mygeomarket.utils.TextViewSearchUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.maps.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class ListSiteMapFragment extends AbstractParaMapFragment {

    /**
     * Every site this screen can show, read from the fragment arguments; sort only reads it and
     * never changes it.
     */
    @FragmentArg
    ArrayList<SiteList> siteLists;

    /**
     * Result of the last sort and the base that search filters, so each new search starts from the
     * current filter mode and not from the previous search result.
     */
    private ArrayList<SiteList> listTmp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same content view is reused when the view is recreated, so it must first be detached
        // from its old parent, because a view that still has a parent cannot be added to a new
        // container.
        if(contentView_ != null) {
            ViewGroup contentViewParent = (ViewGroup) contentView_.getParent();
            if (contentViewParent != null) {
                contentViewParent.removeView(contentView_);
            }
        }

        // Inflates the layout only the first time; later calls return the kept view.
        if(contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map_list_site, container, false);
        }

        return contentView_;
    }

    @Override
    @AfterViews
    void afterViews() {
        super.afterViews();
    }

    protected void fillMap(ArrayList<SiteList> sites) {
        Logger.info("fill map");

        // Nothing can be drawn before the map exists; onMapReady later calls sort, which calls
        // back here.
        if (map == null) return;

        // Clearing first makes each call replace every marker, so a null or empty list leaves a
        // blank map instead of the previous sites.
        map.clear();
        mapMarkerIds.clear();

        if (sites == null || sites.size() == 0) return;

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A new cluster manager is made on every call and takes over the camera and marker
        // listeners set below, so the previous one stops receiving events.
        final ClusterManager mClusterManager = new ClusterManager<>(getActivity(), map);

        try {
            // Every position widens the bounds; the list is non-empty here, so build() below has
            // at least one point.
            for(final SiteList site : sites){
                builder.include(site.getPosition());
            }

            mClusterManager.addItems(sites);
            mClusterManager.setRenderer(new SiteListRenderer(getActivity(), map,
                    mClusterManager, user));

            // The map forwards camera moves and marker taps to the cluster manager so it can
            // regroup markers as the zoom changes and pass item taps to the listener below.
            map.setOnCameraMoveListener(mClusterManager);
            map.setOnMarkerClickListener(mClusterManager);
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<SiteList>() {
                @Override
                public boolean onClusterItemClick(SiteList site) {
                    ListAdapterable listAdapterable = FactoryListAdapterable.createFromSite(site);
                    showHatch(listAdapterable);
                    return false;
                }
            });

            final LatLngBounds bounds = builder.build();

            // A bounds-based camera update needs the map to have a size, so fitting the camera
            // waits until the map reports it has loaded.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The padding is kept on every side; for example, on a map 1080 px wide, 1080
                    // - 2 * 180 = 720 px are left for the sites.
                    int padding = 180; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    map.animateCamera(cu);

                    // map.clear() above also removes tile overlays, so the translucent layer is
                    // added again here and its handle kept in tileOverlay.
                    tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(new TranslucentUrlTileProvider()));

                }
            });

            /**
             * Hides the keyboard and the site hatch when the map is clicked
             */
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    KeyBoardUtils.hideKeyboard(getActivity());
                    AnimationUtils.setAnimationDown(site_hatch, container_height);
                }
            });
        }catch (ConcurrentModificationException e){
            // If the list changes while it is being read, the fill stops where it was and the
            // error is only logged, so the map may show only part of the sites.
            Logger.error("ConcurrentModificationException");
        }
    }

    @Override
    void map_openClicked() {
        // Does nothing until a site has been chosen; tracking is sent only while the fragment is
        // attached, because it needs the activity.
        if(currentSite != null) {
            if (isAdded()) TrackerCustom.getInstance(getActivity()).trackSite("Ouverture", "Depuis la carte");
            startFragment(SiteDetailsFragment_.builder().schema(currentSite.getSchema()).site(currentSite.getId()));
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Draws a view that is not on screen into a bitmap, measured against the screen size; context
     * must be an Activity or the cast fails.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        Bitmap returnedBitmap;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the measured size at 4 bytes per pixel, so a 100 x 50 view needs 20000
        // bytes.
        returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }

    @Override
    protected void onMapReady() {
        super.onMapReady();
        // The first fill of the map happens here, and this is also the first time listTmp is set.
        sort(Sort.DEFAULT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateView's menu callback below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list_site_map, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The search field is made in code and set as the action view of the search item, which is
        // always shown in the toolbar.
        SearchView sv = new SearchView(getActivity());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchItem.setActionView(sv);
        // Every text view inside the search field gets white text.
        Collection<TextView> views = TextViewSearchUtils.findChildrenByClass(sv, TextView.class);
        for (TextView tv : views) {
            tv.setTextColor(Color.WHITE);
        }
        sv.setOnQueryTextListener(queryListener);
    }

    /**
     * Filters again on every keystroke; submitting does nothing more, and both methods return
     * false so the search view keeps its default handling.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {

            Logger.info("search %s", newText);
            search(newText);

            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }
    };

    /**
     * Last search text applied, compared against the next query so the same text is not filtered
     * twice.
     */
    private String currentSearch = "";

    @Override
    protected void sort(Sort sort) {

        // Built anew on each call, so after a sort the map shows the whole filtered list and not
        // the last search result.
        listTmp = new ArrayList<>();

        switch (sort) {
            case DEFAULT:

                // Default mode keeps only active sites, in their given order.
                for(SiteList site : this.siteLists) {
                    if(!site.getInactive()) {
                        Logger.info("inactive : %s", site.getName());
                        listTmp.add(site);
                    } else {
                        Logger.info("active : %s", site.getName());
                    }
                }

                break;

            case DESACTIVATE:

                // Inactive mode keeps only inactive sites and orders them by SiteList's own
                // compareTo.
                for(SiteList site : this.siteLists) {
                    if(site.getInactive()) {
                        Logger.info("inactive : %s", site.getName());
                        listTmp.add(site);
                    } else {
                        Logger.info("active : %s", site.getName());
                    }
                }

                Collections.sort(listTmp, new Comparator<SiteList>() {
                    @Override
                    public int compare(SiteList l, SiteList r) {
                        return l.compareTo(r);
                    }
                });

                break;

            case BOOKMARK:

                // Bookmark mode keeps only bookmarked sites, in the same order as inactive mode.
                for(SiteList site : this.siteLists) {
                    if(site.isBookmark()) {
                        listTmp.add(site);
                    }
                }

                Collections.sort(listTmp, new Comparator<SiteList>() {
                    @Override
                    public int compare(SiteList l, SiteList r) {
                        return l.compareTo(r);
                    }
                });

                break;

            default:

                // Any other mode keeps every site unfiltered and unsorted.
                listTmp.addAll(siteLists);

                break;
        }

        fillMap(listTmp);
    }

    @Override
    protected void search(String search) {
        // Skips the work when the text is unchanged: with currentSearch "ab", typing "ab" again
        // does nothing, while "abc" filters listTmp and redraws.
        if (!search.equals(currentSearch)) {
            ArrayList<SiteList> filterSiteList = SearchUtils.searchSite(search, listTmp);
            fillMap(filterSiteList);
        }

        currentSearch = search;
    }

}
