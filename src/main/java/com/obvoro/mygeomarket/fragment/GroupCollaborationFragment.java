/*
 * Group list for one site's collaboration. afterViews fetches the site's groups, fills a new
 * GroupsAdapter and calls updateView, which adds a header and shows either the list or the empty
 * layout. Adding a group opens the selection screen with the groups already listed. Callbacks do
 * nothing once the fragment is detached, and actionAddGroup does nothing until a fetch has
 * produced an adapter.
 */
package com.obvoro.mygeomarket.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.ui.adapter.GroupsAdapter;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_groups)
public class GroupCollaborationFragment extends GroupsFragment
{

    TextView collaborationTitle;

    TextView collaborationDescription;

    @FragmentArg
    SiteDetails siteDetails;

    @Override
    protected String getTitle() {
        // The title comes from siteDetails, so it depends on that argument having been supplied.
        return siteDetails.getName();
    }

    @Override
    public void afterViews() {
        // With no siteDetails nothing is fetched, the spinner never starts and adapter stays
        // unset.
        if (siteDetails != null) {
            progressWheel.spin(true);
            restManager.retrieveSiteCollaboration(CacheStrategy.NO_CACHE, siteDetails.getId(), new CacheManager.CacheCallback<GroupsFetchedEvent>() {
                @Override
                public void onRetrieveData(GroupsFetchedEvent data, boolean isInCache) {
                    // A fragment that was left has no spinner to stop.
                    if (!isAdded()) {
                        return;
                    }
                    progressWheel.spin(false);
                    // A null result leaves adapter unset, so actionAddGroup keeps returning early.
                    if (data == null) {
                        return;
                    }
                    // A fresh adapter for each result replaces any earlier one before updateView
                    // binds it.
                    adapter = new GroupsAdapter(getActivity(), R.layout.item_group);
                    adapter.replaceAll(data.getGroups());
                    updateView();
                }

                @Override
                public void onDataNotRetrieved(Exception ex) {
                    if (!isAdded()) {
                        return;
                    }
                    progressWheel.spin(false);
                    // If finishIfConnectionLost handles the error it returns true and no toast is
                    // shown.
                    if (ConnectionUtils.finishIfConnectionLost(getActivity(), ex)) {
                        return;
                    }
                    // A ResponseException ends here without a message, while any other error shows
                    // the no-connection toast.
                    if (ex instanceof ResponseException) {
                        return;
                    }
                    ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                }
            });
        }
    }

    @UiThread
    public void updateView() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_collaboration, null);
        TextView title = (TextView) header.findViewById(R.id.collaborationTitle);
        TextView description = (TextView) header.findViewById(R.id.collaborationDescription);

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{title, description});

        // The header is not selectable, and the list itself is made non-clickable.
        listGroups.addHeaderView(header, null, false);
        listGroups.setAdapter(adapter);
        listGroups.setClickable(false);

        if (adapter.getCount() > 0) {
            listGroups.setVisibility(View.VISIBLE);
            layoutGroupsEmpty.setVisibility(View.GONE);
        } else {
            // The empty text includes the site name, for example telling the user to add a group
            // to that site.
            tvGroupsEmptyInfo.setText(getString(R.string.add_group_to_collaboration, siteDetails.getName()));
            listGroups.setVisibility(View.GONE);
            layoutGroupsEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void actionAddGroup() {
        // Until the site's groups have come there is nothing to add to: the selection would
        // replace them.
        if (adapter == null) {
            return;
        }
        // Every item in the adapter is copied so the selection screen receives the groups that are
        // already chosen.
        ArrayList alreadySelected = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            alreadySelected.add(adapter.getItem(i));
        }

        startFragment(GroupCollaborationSelectionFragment_.builder().siteDetails(siteDetails)
                .alreadySelected(alreadySelected), true);
    }

    @Override
    public void layoutGroupsEmptyClicked() {
        actionAddGroup();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning false leaves long clicks unconsumed, so nothing happens on them here.
        return false;
    }
}
