/*
 * Screen for choosing which groups collaborate on a site, built on GroupsFragment's group list. It
 * hides the add, edit and delete menu items, adds a non-selectable header and the validate button,
 * and switches the list to multiple choice. Each time groups are fetched, groupsSelected is
 * rebuilt from alreadySelected and the matching rows are checked. Tapping rows toggles entries in
 * groupsSelected. Validate posts the selected ids for the site and, on success, calls
 * deleteFragments(1).
 */
package com.obvoro.mygeomarket.fragment;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.IconButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.core.model.send.CollaborationRequest;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_groups)
public class GroupCollaborationSelectionFragment extends GroupsFragment {

    /**
     * Hidden by the layout or parent until updateView makes it visible.
     */
    @ViewById
    IconButton buttonValidate;

    TextView collaborationTitle;
    TextView collaborationDescription;

    @FragmentArg
    SiteDetails siteDetails;
    @FragmentArg
    ArrayList<Group> alreadySelected;
    /**
     * Selected groups keyed by the string form of their id, so a group is held at most once. It is
     * created in updateView, so onItemClick and initGroupsSelected rely on updateView having run
     * first.
     */
    HashMap<String, Group> groupsSelected;

    @Override
    public void afterViews() {
        super.afterViews();
        // updateView runs after the parent's afterViews, so listGroups and the other views are
        // already bound.
        updateView();
    }

    @UiThread
    public void updateView() {
        // The header is inflated with no parent. addHeaderView below passes isSelectable false, so
        // the header is not clickable and list positions are one higher than adapter positions.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_selection_collaboration, null);
        TextView titleView = (TextView) headerView.findViewById(R.id.collaborationTitle);
        TextView descriptionView = (TextView) headerView.findViewById(R.id.collaborationDescription);
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{titleView, descriptionView});
        buttonValidate.setVisibility(View.VISIBLE);
        // Each call replaces the map, dropping any earlier selection.
        groupsSelected = new HashMap<>();
        listGroups.addHeaderView(headerView, null, false);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // All three items are hidden each time the menu is prepared, so this screen shows none of
        // them.
        actionAddGroup.setVisible(false);
        actionEdit.setVisible(false);
        actionDelete.setVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The toggle is followed by the branch below, which sets the check state explicitly from
        // the map. For example, if group id 7 is already in the map, it is removed and the row is
        // unchecked.
        listGroups.setItemChecked(position, !listGroups.isItemChecked(position));
        // The group id is turned into a string to match the map keys.
        String groupId = String.valueOf(adapter.getItem((int) id).getId());
        if (groupsSelected.get(groupId) != null) {
            groupsSelected.remove(groupId);
            listGroups.setItemChecked(position, false);
        } else {
            groupsSelected.put(groupId, adapter.getItem((int) id));
            listGroups.setItemChecked(position, true);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long click unconsumed and adds no other handling.
        return false;
    }

    @Click
    public void buttonValidateClicked() {
        // Ids come from the HashMap key set, so their order in the request is not the list order.
        ArrayList<String> groupIds = new ArrayList<>();
        groupIds.addAll(groupsSelected.keySet());
        CollaborationRequest collaborationRequest = new CollaborationRequest(groupIds);
        // The spinner starts before the request, and both callbacks stop it.
        progressWheel.spin(true);
        // NO_CACHE is passed so the collaboration request is not answered from cache.
        restManager.postSiteCollaboration(CacheStrategy.NO_CACHE, siteDetails.getSchema(), siteDetails.getId(), collaborationRequest
                , new CacheManager.CacheCallback<ResponseFetchedEvent>() {
            @Override
            public void onRetrieveData(ResponseFetchedEvent data, boolean wasInCache) {
                // progressWheel is null once the view is destroyed, so the spinner is touched only
                // while it exists.
                if (progressWheel != null) {
                    progressWheel.spin(false);
                }
                // The fragment operation runs only while this fragment is still added to its
                // activity.
                if (isAdded())
                    deleteFragments(1);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                if (progressWheel != null) {
                    progressWheel.spin(false);
                }
                // A toast appears only when the fragment is added, finishIfConnectionLost returned
                // false, and the error is not a ResponseException.
                if (isAdded() && !ConnectionUtils.finishIfConnectionLost(getActivity(), e) && !(e instanceof ResponseException)) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                }
            }
        });
    }

    /**
     * This override hides the items instead of showing them. The null checks cover a menu that has
     * not been created yet.
     */
    @UiThread
    @Override
    public void showMenuItems() {
        if (actionAddGroup != null) {
            actionAddGroup.setVisible(false);
        }
        if (actionDelete != null) {
            actionDelete.setVisible(false);
        }
        if (actionEdit != null) {
            actionEdit.setVisible(false);
        }
    }

    @Override
    public void onRetrieveData(final GroupsFetchedEvent data, final boolean wasInCache) {
        // The parent fills the adapter first. Then the main header is removed, old checks are
        // cleared and multiple choice is enabled, before the selection is restored.
        super.onRetrieveData(data, wasInCache);
        if (mainHeaderView != null) {
            listGroups.removeHeaderView(mainHeaderView);
        }
        listGroups.clearChoices();
        listGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        initGroupsSelected();
    }

    @UiThread
    public void initGroupsSelected() {
        // The map is cleared before rebuilding, so it ends up holding only the fetched groups
        // found in alreadySelected. The contains check uses Group's equals.
        groupsSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (alreadySelected.contains(adapter.getItem(i))) {
                // list positions are shifted by one because of the header view
                listGroups.setItemChecked(i + 1, true);
                groupsSelected.put(String.valueOf(adapter.getItem(i).getId()), adapter.getItem(i));
            }
        }
    }
}
