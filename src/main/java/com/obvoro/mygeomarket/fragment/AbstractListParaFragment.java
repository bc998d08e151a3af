/*
 * Base list screen that shows ListAdapterable rows through MySitesAdapter, with an add row, text
 * search, sorting, a map action and multi-selection for deactivation. On view setup it starts the
 * spinner and asks the subclass to populateList; the subclass then calls setItems with the loaded
 * data, or failedLoad. sites holds the loaded items, listTmp is what search filters, and
 * currentSearch decides whether replaceItem re-sorts or re-searches. Checking any site row
 * switches the menu to the deactivate action. countDesactivate counts the pending deactivations,
 * and checkActivateFinish brings it down until the spinner stops.
 */
package com.obvoro.mygeomarket.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.MainActivity;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.AddSiteList;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.ui.adapter.MySitesAdapter;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.KeyBoardUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SearchUtils;
import com.obvoro.mygeomarket.utils.Sort;
import com.obvoro.mygeomarket.utils.TextViewSearchUtils;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;

@EFragment
public abstract class AbstractListParaFragment extends BaseListFragment<ListAdapterable> {

    @Bean
    MySitesAdapter baseAdapter;
    protected ArrayList<ListAdapterable> sites;
    /**
     * search reads this list, but nothing in this class assigns it.
     */
    protected ArrayList<ListAdapterable> listTmp;
    private MenuItem actionDesactivate, actionMap, actionSort, searchItem;
    protected User user;
    protected Sort currentSort = Sort.DEFAULT;
    /**
     * Number of deactivations started and not yet reported back through checkActivateFinish.
     */
    private int countDesactivate;
    /**
     * True while at least one row is checked; a tap on a site row then toggles its selection
     * instead of opening it.
     */
    private boolean flagDesactivateMode = false;
    /**
     * An empty string means no filter, which makes replaceItem sort instead of search.
     */
    private String currentSearch = "";

    @Override
    protected String getTitle() {

        return null;
    }

    @AfterViews
    void afterView() {

        listView.setAdapter(baseAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.clearChoices();

        // The spinner starts before populateList; setItems and failedLoad each stop it when
        // loading ends.
        user = UserCache.getInstance(getActivity()).getUser();
        progressWheel.spin(true);
        populateList();

        int cardMargin = (int) getActivity().getResources().getDimension(R.dimen.padding_listView);
        listView.setDividerHeight(cardMargin);
        listView.setPadding(0, cardMargin, 0, cardMargin);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_list_site, menu);

        searchItem = menu.findItem(R.id.action_search);
        // The SearchView is built here and set as the item's action view; its TextView children
        // are then recoloured white.
        SearchView searchView = new SearchView(getActivity());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchItem.setActionView(searchView);

        for (TextView textView : TextViewSearchUtils.findChildrenByClass(searchView, TextView.class)) {
            textView.setTextColor(Color.WHITE);
        }

        searchView.setOnQueryTextListener(queryListener);

        actionDesactivate = menu.findItem(R.id.actionDesactivate);
        actionSort = menu.findItem(R.id.actionSort);
        actionMap = menu.findItem(R.id.actionMap);
        // Deactivate starts hidden; hideOrShowDelete shows it once a row is checked.
        actionDesactivate.setVisible(false);
    }

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String search) {

            // A change that matches the active query is ignored, so the same text does not
            // refilter. Returning false leaves the SearchView to its default handling.
            if (!search.equals(currentSearch)) {
                Logger.info("search %s", search);
                search(search);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }
    };

    /**
     * @param search : searchstring
     */
    private void search(String search) {

        currentSearch = search;
        if (sites != null) {
            // Filters listTmp, not sites. Results are shown without the add row, or only the add
            // row when none match, and choices are cleared because old positions no longer match.
            ArrayList<ListAdapterable> res = SearchUtils.search(search, listTmp);
            addAll(res, false);
            checkEmptyNess(res);
            listView.clearChoices();
        }
    }

    private void addAll(List<ListAdapterable> list, boolean showAddView) {

        // The adapter is emptied first, so the add row, when requested, sits at position 0 ahead
        // of the list.
        baseAdapter.clear();
        if (showAddView) {
            baseAdapter.add(getAddView());
        }
        baseAdapter.addAll(list);
    }

    protected void addAll(List<ListAdapterable> list) {

        addAll(list, true);
    }

    @OptionsItem
    void actionDesactivate() {

        // Two passes over the checked rows. The first counts site rows only, so countDesactivate
        // holds the full total before any desactivate call. Otherwise an early report could bring
        // the counter to zero and stop the spinner too soon. Example: rows 0 (add row), 2 and 5
        // checked give a count of 2; the spinner starts and desactivate runs twice.
        android.util.SparseBooleanArray checked = listView.getCheckedItemPositions();
        flagDesactivateMode = false;
        countDesactivate = 0;
        for (int i = 0; i < baseAdapter.getCount(); i++) {

            if (checked.get(i)) {
                if (baseAdapter.getItemViewType(i) == MySitesAdapter.SITE_VIEW_TYPE)
                    countDesactivate++;
            }
        }
        if (countDesactivate > 0)
            progressWheel.spin(true);

        for (int i = 0; i < baseAdapter.getCount(); i++) {

            if (checked.get(i)) {
                if (baseAdapter.getItemViewType(i) == MySitesAdapter.SITE_VIEW_TYPE) {
                    ListAdapterable alertDesactivation = (ListAdapterable) baseAdapter.getItem(i);
                    desactivate(alertDesactivation);
                }
            }
        }
    }

    protected abstract void desactivate(ListAdapterable alert);

    @OptionsItem
    protected abstract void actionSort();

    @OptionsItem
    void actionMap() {

        actionMapClicked();
    }

    protected abstract void actionMapClicked();

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Delete and sort visibility is recomputed only when the host is a MainActivity whose menu
        // is closed.
        if (getActivity() instanceof MainActivity)
            if (!((MainActivity) getActivity()).isMenuOpen())
                hideOrShowDelete();
    }

    protected abstract void populateList();

    protected void checkActivateFinish() {

        // Called once per finished deactivation. The spinner stops when the last one of the
        // counted batch reports in, as in 2 → 1 → 0.
        countDesactivate--;

        if (countDesactivate == 0) {

            progressWheel.spin(false);
        }
    }

    @UiThread
    protected void replaceItem(ListAdapterable alert) {

        // alert must equal an element already in sites; otherwise indexOf gives -1 and set throws
        // IndexOutOfBoundsException.
        sites.set(sites.indexOf(alert), alert);

        // With no active query, the subclass sort rebuilds the rows; otherwise the query is run
        // again over listTmp.
        if (currentSearch == null || currentSearch.isEmpty()) {
            sort(currentSort);
        } else {
            search(currentSearch);
        }

        refresh();
    }

    private void refresh() {

        // Clearing the choices drops any selection, so hideOrShowDelete then restores the normal
        // menu.
        if (listView != null) {
            listView.clearChoices();
        }

        baseAdapter.notifyDataSetChanged();
        hideOrShowDelete();
    }

    protected void checkEmptyNess(List<ListAdapterable> result) {

        // An empty result leaves only the add row. A non-empty one hides the error text and shows
        // the list again, undoing failedLoad.
        if (result.size() == 0) {
            baseAdapter.clear();
            baseAdapter.add(getAddView());
        } else {
            errorTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void setItems(ArrayList<ListAdapterable> alerts) {

        sites = alerts;
        // The inherited progressWheel field is replaced with the activity's view of that id before
        // it is stopped.
        progressWheel = (ProgressWheel) getActivity().findViewById(R.id.progressWheel);
        progressWheel.spin(false);
        // Fresh data is always shown in Sort.DEFAULT order; currentSort is not touched here.
        sort(Sort.DEFAULT);
        refresh();
    }

    protected abstract void sort(Sort sort);

    protected abstract AddSiteList getAddView();

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    public void failedLoad() {

        // The list stays hidden and the error text shown until checkEmptyNess gets a non-empty
        // result.
        progressWheel.spin(false);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(getActivity().getString(R.string.error_loading));
        listView.setVisibility(View.GONE);
    }

    @ItemClick
    protected void listViewItemClicked(int position) {

        // A site row opens only when nothing is selected. The tap's automatic check is undone
        // because the list is in multiple-choice mode.
        if (!flagDesactivateMode && baseAdapter.getItemViewType(position) == MySitesAdapter.SITE_VIEW_TYPE) {

            ListAdapterable alert = (ListAdapterable) baseAdapter.getItem(position);
            listView.setItemChecked(position, false);
            KeyBoardUtils.hideKeyboard(getActivity());
            itemClicked(position);

        } else {

            // view type 0 is the "add" row
            if (baseAdapter.getItemViewType(position) == MySitesAdapter.ADD_VIEW_TYPE) {
                Logger.info("ADD_VIEW_TYPE");
                addViewClicked();
            } else {

                // A site row tapped during selection keeps the checked state the tap gave it, and
                // the menu is recomputed.
                listView.setItemChecked(position, listView.isItemChecked(position));
                hideOrShowDelete();
            }
        }
    }

    protected abstract void itemClicked(int position);

    protected abstract void addViewClicked();

    @ItemLongClick
    protected void listViewItemLongClicked(int position) {

        // A long press toggles selection on site rows only; this is how selection mode starts.
        if (baseAdapter.getItemViewType(position) == MySitesAdapter.SITE_VIEW_TYPE) {

            listView.setItemChecked(position, !listView.isItemChecked(position));
            hideOrShowDelete();
        }
    }

    private void hideOrShowDelete() {
        if (listView == null) {
            return;
        }
        // Selection mode is on when any adapter position is checked. Before the menu exists,
        // actionDesactivate is null and only flagDesactivateMode is updated.
        android.util.SparseBooleanArray checked = listView.getCheckedItemPositions();
        flagDesactivateMode = false;

        for (int i = 0; i < baseAdapter.getCount(); i++) {
            if (checked != null && checked.get(i)) {
                flagDesactivateMode = true;
            }
        }
        if (actionDesactivate != null) {
            actionDesactivate.setVisible(flagDesactivateMode);
            actionSort.setVisible(!flagDesactivateMode);
            searchItem.setVisible(!flagDesactivateMode);
            actionMap.setVisible(!flagDesactivateMode);
        }
    }

}
