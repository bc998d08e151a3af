/*
 * Screen listing the competitors of one site. It shows the competitors passed in as an argument
 * and, when a site id is present, replaces them with a fresh server response. That list is kept in
 * the competitors field and is what sorting, item clicks and navigation use. The base list
 * fragment drives the work through the overridden hooks: populateList, sort, itemClicked,
 * addViewClicked and actionMapClicked. actionSort opens a popup that picks a Sort, records the
 * choice with the tracker and re-sorts the adapter.
 */
package com.obvoro.mygeomarket.fragment;

import android.view.View;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.CompetitorsFetchedEvent;
import com.obvoro.mygeomarket.core.factory.FactoryListAdapterable;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.AddSiteList;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupSortCompetitorsEnum;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.Sort;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class ListCompetitorsFragment
        extends AbstractListParaFragment {

    /**
     * True when the screen was opened from the competitor map; actionMapClicked then removes this
     * fragment rather than opening another map.
     */
    @FragmentArg
    protected boolean isFromMap;

    /**
     * Site id; when it is null or empty, populateList makes no server call and only the passed-in
     * list is shown.
     */
    @FragmentArg
    String site;

    @FragmentArg
    SiteDetails siteDetails;

    /**
     * Master list that sort, itemClicked and every outgoing builder use; each successful server
     * response replaces it.
     */
    @FragmentArg
    ArrayList<Competitor> competitors;

    @Bean
    RestManager manager;

    /**
     * A single add row labelled with R.string.add_competitor, returned on each getAddView call.
     */
    private AddSiteList addCompetitorList = new AddSiteList(R.string.add_competitor);

    @AfterViews
    public void afterViews() {
        super.afterView();
        getActionBar().show();
        getActionBar().setLogo(getActivity().getResources().getDrawable(R.drawable.picto_actionbar_concurrents));
    }

    @Override
    protected String getTitle() {
        return siteDetails.getName();
    }

    @Override
    protected int getLogo() {
        return R.drawable.picto_actionbar_concurrents;
    }

    @Override
    protected void populateList() {
        if (competitors != null) {
            // The passed-in competitors are displayed right away, before any server response
            // arrives.
            setItems(FactoryListAdapterable.fromListCompetitor(competitors, siteDetails.getOwner()));
        }
        if (site != null && !site.isEmpty()) {
            // Si on a l'id du site, on fait l'appel serveur
            manager.getCompetitors(CacheStrategy.NO_CACHE, siteDetails.getSchema(), site, new CacheManager.CacheCallback<CompetitorsFetchedEvent>() {
                @Override
                public void onRetrieveData(CompetitorsFetchedEvent data, boolean wasInCache) {
                    // A null event leaves the list and the field exactly as they were.
                    if (data == null) {
                        return;
                    }
                    Logger.info("onRetrieveData competitors");
                    ArrayList<Competitor> competitors = new ArrayList<Competitor>();
                    competitors.addAll(data.getCompetitors());
                    // isAdded guards getActivity(), which returns null once the fragment is
                    // detached; when detached, the count is not tracked but the list is still
                    // updated.
                    if (isAdded()) {
                        TrackerCustom.getInstance(getActivity()).trackNbCompetitors(String.valueOf(competitors.size()), siteDetails.getSchema());
                    }
                    // A fresh copy, apart from the local list, so later sort, item clicks and
                    // navigation work on the server data.
                    ListCompetitorsFragment.this.competitors = new ArrayList<Competitor>();
                    ListCompetitorsFragment.this.competitors.addAll(data.getCompetitors());
                    setItems(FactoryListAdapterable.fromListCompetitor(competitors, siteDetails.getOwner()));
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    // Stops the spinner; the generic error toast is shown only when
                    // finishIfConnectionLost returns false.
                    progressWheel.spin(false);
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                        ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                    }
                }
            });
        }
    }

    @Override
    protected AddSiteList getAddView() {
        return addCompetitorList;
    }

    @Override
    protected void listViewItemLongClicked(int position) {

    }

    @Override
    protected void actionMapClicked() {
        // From the map, deleteFragments(1) is called instead of pushing a new map; otherwise a map
        // fragment is opened with the current list and isFromList(true).
        if (isFromMap) {
            deleteFragments(1);
        } else {
            startFragment(CompetitorsMapFragment_.builder().competitors(competitors).siteDetails(siteDetails).isFromList(true));
        }
    }

    @Override
    protected void sort(Sort sort) {
        // Records the choice, then rebuilds the adapter from a copy of competitors so the master
        // order is never changed. For example, names B, A, C become A, B, C under ALPHA, and
        // DEFAULT brings back B, A, C.
        currentSort = sort;
        baseAdapter.clear();
        ArrayList<Competitor> listTmp = new ArrayList<Competitor>();
        switch (sort) {
            case DEFAULT:
                listTmp.addAll(competitors);
                break;
            case CHRONO:
                listTmp.addAll(competitors);
                Collections.sort(listTmp, new Comparator<Competitor>() {
                    @Override
                    public int compare(Competitor competitor, Competitor competitor2) {
                        // Newest first: d2.compareTo(d1) places a later date before an earlier
                        // one. Each date string must parse to a non-null Date for the comparison
                        // to work.
                        Date d1 = DateUtils.getDateFromString(competitor.getDate());
                        Date d2 = DateUtils.getDateFromString(competitor2.getDate());
                        return d2.compareTo(d1);
                    }
                });
                break;
            case ANTI_CHRONO:
                listTmp.addAll(competitors);
                Collections.sort(listTmp, new Comparator<Competitor>() {
                    @Override
                    public int compare(Competitor competitor, Competitor competitor2) {
                        // Oldest first, the reverse of CHRONO.
                        Date d1 = DateUtils.getDateFromString(competitor.getDate());
                        Date d2 = DateUtils.getDateFromString(competitor2.getDate());
                        return d1.compareTo(d2);
                    }
                });
                break;
            case ALPHA:
                listTmp.addAll(competitors);
                Collections.sort(listTmp, new Comparator<Competitor>() {
                    @Override
                    public int compare(Competitor competitor, Competitor competitor2) {
                        // String.compareTo orders by UTF-16 code unit, so it is case sensitive and
                        // any uppercase letter sorts before any lowercase one, as Z before a.
                        return competitor.getName().compareTo(competitor2.getName());
                    }
                });
                break;
            case ANTI_ALPHA:
                listTmp.addAll(competitors);
                Collections.sort(listTmp, new Comparator<Competitor>() {
                    @Override
                    public int compare(Competitor competitor, Competitor competitor2) {
                        return competitor2.getName().compareTo(competitor.getName());
                    }
                });
                break;
            default:
                listTmp.addAll(competitors);
                break;
        }
        // Clears checked positions, which would otherwise point at different rows after the
        // reorder.
        if (listView != null) {
            listView.clearChoices();
        }
        // The converted list is also kept in the superclass listTmp field before it is added to
        // the adapter.
        super.listTmp = FactoryListAdapterable.fromListCompetitor(listTmp, siteDetails.getOwner());
        addAll(super.listTmp);
    }

    @Override
    protected void addViewClicked() {
        // The new-competitor screen gets the site id, its schema, the site details and the current
        // list.
        startFragment(NewCompetitorFragment_.builder()
                .competitorMainSite(site)
                .siteSchema(siteDetails.getSchema())
                .isNewCompetitor(true)
                .siteDetails(siteDetails)
                .competitors(competitors), true);
    }

    @Override
    protected void itemClicked(int position) {
        // The adapter row's id is matched against each competitor id; the first match opens its
        // details and returns, and no match does nothing. Competitor ids must be non-null for
        // equals to be called.
        ListAdapterable listAdapterable = (ListAdapterable) baseAdapter.getItem(position);

        for (Competitor competitor : competitors) {
            if (competitor.getId().equals(listAdapterable.getId())) {
                startFragment(CompetitorDetailsFragment_.builder()
                        .competitor_(competitor)
                        .siteSchema(siteDetails.getSchema())
                        .siteDetails(siteDetails)
                        .competitors(competitors), true);
                return;
            }
        }

    }

    @Override
    protected void desactivate(ListAdapterable siteDetailsChoice) {
        // Empty cause no action available
    }

    @Override
    protected void actionSort() {
        // The popup offers every PopupSortCompetitorsEnum value; the clicked view's id selects the
        // sort.
        final PopupChoice popupSort = new PopupChoice(getActivity(), PopupSortCompetitorsEnum.values());
        popupSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch tracks the choice only while attached, then sorts; an unknown id
                // changes nothing, but the popup is still dismissed.
                switch (v.getId()) {
                    case R.id.sortMyCompetitorChrono:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri chrono concurrent chronologique", "Depuis la liste");
                        }
                        sort(Sort.CHRONO);
                        break;
                    case R.id.sortMyCompetitorAntiChrono:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri anti chrono concurrent", "Depuis la liste");
                        }
                        sort(Sort.ANTI_CHRONO);
                        break;
                    case R.id.sortMyCompetitorAlphabetical:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri alphabétique concurrent", "Depuis la liste");
                        }
                        sort(Sort.ALPHA);
                        break;
                    case R.id.sortMyCompetitorAntiAlphabetical:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri alphabétique inversé concurrent", "Depuis la liste");
                        }
                        sort(Sort.ANTI_ALPHA);
                        break;
                    case R.id.sortDefault:
                        if (isAdded()) {
                            TrackerCustom.getInstance(getActivity()).trackSort("Tri concurrent par défaut", "Depuis la liste");
                        }
                        sort(Sort.DEFAULT);
                        break;
                    default:
                }
                popupSort.dismiss();
            }
        });
        popupSort.show();
    }


}
