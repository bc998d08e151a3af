/*
 * Shows the user's sites as a list fetched from the server, and lets the user sort and filter it,
 * switch a site between active and inactive, open a site or see all sites on a map. populateList
 * keeps the fetched SiteList objects in mySites and passes adapter-ready items to setItems.
 * itemClicked later maps a tapped row back to its SiteList through mySites, and actionMapClicked
 * sends a copy of mySites to the map. sort rebuilds listTmp from the inherited sites list for the
 * chosen Sort mode and refills the adapter. Back press asks for confirmation before finishing the
 * activity.
 */
package com.obvoro.mygeomarket.fragment;

import android.view.View;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.SitesFetchedEvent;
import com.obvoro.mygeomarket.core.factory.FactoryListAdapterable;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.AddSiteList;
import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupSortEnum;
import com.obvoro.mygeomarket.utils.CheckOwner;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.Sort;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Liste des sites de l'utilisateur
 */
@EFragment()
public class ListSiteFragment extends AbstractListParaFragment {

    /**
     * Holds the last fetched SiteList objects; itemClicked and actionMapClicked read it, so it
     * must be refilled whenever the adapter items are.
     */
    public ArrayList<SiteList> mySites = new ArrayList<>();
    private AddSiteList addSiteList = new AddSiteList(R.string.add_site);
    @Bean
    RestManager manager;

    @Override
    protected void populateList() {
        // NO_CACHE forces a fresh request, and both success and failure come back through this
        // callback.
        manager.retrieveSites(CacheStrategy.NO_CACHE, user.getLogin(), user.getAuth_token(), new CacheManager.CacheCallback<SitesFetchedEvent>() {
            @Override
            public void onRetrieveData(SitesFetchedEvent data, boolean isLoadedFromCache) {
                Logger.info("onRetrieveData sites");

                ArrayList<SiteList> sitesToAdapt = new ArrayList<>();
                // The sites are copied into a local list, so mySites and the adapter items do not
                // share the event's list.
                sitesToAdapt.addAll(data.getSites());
                // getActivity is null once the fragment is detached, so tracking is skipped then,
                // but mySites and the items are still updated.
                if (isAdded()) { // Fragment alive?
                    TrackerCustom.getInstance(getActivity()).trackNbSites(String.valueOf(sitesToAdapt.size()), UserCache.getInstance(getActivity()).getUser());
                }

                // Clearing first replaces the contents instead of appending to them, so a repeated
                // fetch does not duplicate sites.
                mySites.clear();
                mySites.addAll(sitesToAdapt);
                setItems(FactoryListAdapterable.fromList(sitesToAdapt));
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                Logger.error("failed sites");
                // The spinner is stopped here, before failedLoad, on every failure.
                progressWheel.spin(false);
                // The return value is ignored here, so failedLoad runs whether or not the activity
                // was finished.
                ConnectionUtils.finishIfConnectionLost(getActivity(), exception);
                failedLoad();
            }
        });
    }

    @Override
    protected AddSiteList getAddView() {
        return addSiteList;
    }

    @Override
    protected void actionMapClicked() {
        ArrayList<SiteList> sites = new ArrayList<>();
        // The map fragment gets a copy, so later changes to mySites do not affect the list it
        // holds.
        sites.addAll(mySites);
        startFragment(ListSiteMapFragment_.builder().siteLists(sites), true);
    }

    /**
     * Permet de activer/désactiver un site
     */
    @Override
    protected void desactivate(final ListAdapterable site) {
        // The current flag picks the request: an active site is deactivated, an inactive one is
        // activated.
        if (!site.getInactive()) {
            if (isAdded()) {
                TrackerCustom.getInstance(getActivity()).trackSite("Sites d\u00e9sactiv\u00e9", "D\u00e9but");
            }
            manager.deactivateSite(CacheStrategy.NO_CACHE, site.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean isLoadedFromCache) {
                    if (isAdded()) { // Fragment alive?
                        TrackerCustom.getInstance(getActivity()).trackSite("Sites d\u00e9sactiv\u00e9", "Fin");
                    }
                    Logger.info("deactivate good");
                    // The local flag changes only after the server reports success, and
                    // replaceItem then redraws that row.
                    site.setInactive(true);
                    replaceItem(site);
                    checkActivateFinish();
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    if (isAdded()) { // Fragment alive?
                        TrackerCustom.getInstance(getActivity()).trackSite("Sites d\u00e9sactiv\u00e9", "Echou\u00e9");
                    }
                    Logger.info("deactivate not good");
                    // checkActivateFinish runs only when finishIfConnectionLost returns false; on
                    // failure the site's flag is left unchanged.
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                        checkActivateFinish();
                    }
                }
            });
        } else {
            if (isAdded()) {
                TrackerCustom.getInstance(getActivity()).trackSite("Sites activ\u00e9", "D\u00e9but");
            }
            manager.activateSite(CacheStrategy.NO_CACHE, site.getId(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean isLoadedFromCache) {
                    if (isAdded()) { // Fragment alive?
                        TrackerCustom.getInstance(getActivity()).trackSite("Sites activ\u00e9", "Fin");
                    }
                    Logger.info("activateSite good");
                    // This mirrors the deactivate branch: the site is marked active only after the
                    // server reports success.
                    site.setInactive(false);
                    replaceItem(site);
                    checkActivateFinish();
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    if (isAdded()) { // Fragment alive?
                        TrackerCustom.getInstance(getActivity()).trackSite("Sites activ\u00e9", "Echou\u00e9");
                    }
                    Logger.info("activateSite not good");
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                        checkActivateFinish();
                    }
                }
            });
        }
    }

    @Override
    protected void actionSort() {
        // The popup is built from every PopupSortEnum value, and clicks are routed by the id of
        // the view that was clicked.
        final PopupChoice popupSort = new PopupChoice(getActivity(), PopupSortEnum.values());
        popupSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id that matches no case sorts nothing, and the popup is still dismissed
                // below.
                switch (view.getId()) {
                    case R.id.sortMySiteChronos:
                        if (isAdded()) { // Fragment alive?
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri Mes sites chronologique", "Depuis la liste");
                        }
                        sort(Sort.CHRONOS_1);
                        break;
                    case R.id.sortAllSiteChronos:
                        if (isAdded()) { // Fragment alive?
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri Tous sites chronologique", "Depuis la liste");
                        }
                        sort(Sort.CHRONOS_2);
                        break;
                    case R.id.sortBookmark:
                        if (isAdded()) { // Fragment alive?
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri Favoris", "Depuis la liste");
                        }
                        sort(Sort.BOOKMARK);
                        break;
                    case R.id.sortDesactivate:
                        if (isAdded()) { // Fragment alive?
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri Sites d\u00e9sactiv\u00e9s", "Depuis la liste");
                        }
                        sort(Sort.DESACTIVATE);
                        break;
                    case R.id.sortDefault:
                        if (isAdded()) { // Fragment alive?
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri par d\u00e9faut", "Depuis la liste");
                        }
                        sort(Sort.DEFAULT);
                        break;
                }
                popupSort.dismiss();
            }
        });
        popupSort.show();
    }

    /**
     * Ce trie s'applique sur la liste de l'utilisateur
     * Trie par ordre chronologique
     */
    @Override
    protected void sort(Sort currentSort) {

        // The chosen mode is stored in currentSort, the adapter is emptied and listTmp gets a new
        // list on every call.
        this.currentSort = currentSort;
        baseAdapter.clear();
        listTmp = new ArrayList<>();

        switch (currentSort) {

            case CHRONOS_1:
                // CHRONOS_1 keeps sites that are owned by the user and active; an active site
                // owned by someone else is left out.
                for (ListAdapterable site : sites) {
                    if (CheckOwner.isMine(user.getLastname(), user.getFirstname(), site.getOwner())) {
                        if (!site.getInactive()) {
                            listTmp.add(site);
                        }
                    }
                }
                collectionSort(listTmp);

                break;

            case CHRONOS_2:

                // CHRONOS_2 keeps every active site, whoever owns it.
                for (ListAdapterable site : sites) {
                    if (!site.getInactive()) {
                        listTmp.add(site);
                    }
                }
                collectionSort(listTmp);
                break;

            case DESACTIVATE:
                // DESACTIVATE keeps only inactive sites and logs each site's state as it goes.
                for (ListAdapterable site : sites) {
                    if (site.getInactive()) {
                        Logger.info("inactive : %s", site.getName());
                        listTmp.add(site);
                    } else {
                        Logger.info("active : %s", site.getName());
                    }
                }
                collectionSort(listTmp);
                break;

            case BOOKMARK:

                // BOOKMARK keeps sites that are bookmarked and active; an inactive bookmark is
                // left out.
                for (ListAdapterable bookmark : sites) {
                    if (bookmark.isBookmark()) {
                        if (!bookmark.getInactive()) {
                            listTmp.add(bookmark);
                        }
                    }
                }
                collectionSort(listTmp);

                break;

            case DEFAULT:
            default:

                // Each site goes into exactly one bucket, tested in the order inactive, new, mine,
                // others; an inactive new site therefore goes to deactivatesLists, not notSeen.
                ArrayList<ListAdapterable> mine = new ArrayList<>();
                ArrayList<ListAdapterable> others = new ArrayList<>();
                ArrayList<ListAdapterable> deactivatesLists = new ArrayList<>();
                ArrayList<ListAdapterable> notSeen = new ArrayList<>();

                for (ListAdapterable site : sites) {
                    if (site.getInactive()) {
                        deactivatesLists.add(site);
                    } else if (site.isIs_new()) {
                        notSeen.add(site);
                    } else if (CheckOwner.isMine(user.getLastname(), user.getFirstname(), site.getOwner())) {
                        mine.add(site);
                    } else {
                        others.add(site);
                    }
                }

                collectionSort(notSeen);
                collectionSort(mine);
                collectionSort(others);
                // deactivatesLists is not added, so the default view shows new sites, then the
                // user's own sites, then other sites, each group in descending order.
                listTmp.addAll(notSeen);
                listTmp.addAll(mine);
                listTmp.addAll(others);
                break;
        }

        // The emptiness check runs on the filtered list before it is shown, and clearChoices drops
        // checked positions that no longer match the new rows.
        checkEmptyNess(listTmp);
        listView.clearChoices();
        addAll(listTmp);
    }

    /**
     * Trie la liste dans l'ordre inverse de compareTo
     */
    private void collectionSort(ArrayList<ListAdapterable> collection) {
        Collections.sort(collection, new Comparator<ListAdapterable>() {
            @Override
            public int compare(ListAdapterable lhs, ListAdapterable rhs) {
                // Swapping the arguments reverses the natural order: if a.compareTo(b) is
                // negative, then compare(a, b) is positive, so b is placed before a.
                return rhs.compareTo(lhs);
            }
        });
    }

    /**
     * Ajout site
     */
    @Override
    protected void addViewClicked() {
        startFragment(NewSiteFragment_.builder().isCleanForm(true), true);
    }

    /**
     * Permet la vue d'un site du clique utilisateur
     */
    @Override
    protected void itemClicked(int position) {
        SiteList siteReturn = null;
        // The adapter row is matched against mySites by id and schema to get the full SiteList to
        // open.
        ListAdapterable site = ((ListAdapterable) baseAdapter.getItem(position));
        for (SiteList siteList : mySites) {
            // Both id and schema must be equal; the loop does not stop early, so the last match
            // wins, and with no match nothing opens.
            if (siteList.getId().equals(site.getId()) && siteList.getSchema().equals(site.getSchema())) {
                siteReturn = siteList;
            }
        }
        if (siteReturn != null) {
            if (isAdded()) {
                TrackerCustom.getInstance(getActivity()).trackSite("Ouverture", "Depuis la liste");
            }
            startFragment(SiteDetailsFragment_.builder().schema(siteReturn.getSchema()).site(siteReturn.getId()), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // When the fragment is detached no dialog is shown, but the back press is still consumed.
        if (getActivity() != null) {
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
            dialog.setTitleAlert(getString(R.string.info));
            dialog.setTextAlert(getString(R.string.close_app));
            dialog.setYesButton(true);
            dialog.onYesClicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The hosting activity is finished only after the user confirms in the dialog.
                    getActivity().finish();
                }
            });
            dialog.show();
        }
        // Returning true consumes every back press, so leaving always goes through the dialog.
        return true;
    }

}
