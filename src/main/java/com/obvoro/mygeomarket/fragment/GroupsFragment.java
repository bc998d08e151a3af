/*
 * Shows the user's groups in a sorted list with a header that cannot be clicked, and switches
 * between a browse mode and an edit mode. afterViews starts a server fetch, and either
 * onRetrieveData or onDataNotRetrieved ends it by stopping the progress wheel. In browse mode a
 * tap opens a group's contacts. A long press enters edit mode, stores groupSelected and checks
 * that row, so the edit and delete menu actions can act on it. The isEdit flag and groupSelected
 * are shared by the click handlers, the menu actions and back handling; inside a pager, edit-mode
 * entry is reported through the OnSwitchMenuItem listener.
 */
package com.obvoro.mygeomarket.fragment;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.GroupsFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.ui.adapter.GroupsAdapter;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment to display the Groups
 */
@EFragment(R.layout.fragment_groups)
public class GroupsFragment extends AbstractModuleFragment
        implements CacheManager.CacheCallback<GroupsFetchedEvent>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    @Bean RestManager restManager;

    @ViewById TextView tvGroupsEmptyInfo;
    @ViewById RelativeLayout layoutGroupsEmpty;
    @ViewById ListView listGroups;
    @ViewById ProgressWheel progressWheel;
    protected View mainHeaderView;

    /**
     * When true, the fragment inflates no menu of its own, and the show/hide methods leave
     * actionAddGroup alone. A long press then reports edit mode through onSwitchMenuItem instead
     * of calling switchMenuItems.
     */
    @FragmentArg boolean isInsidePager = false;

    @OptionsMenuItem MenuItem actionAddGroup, actionEdit, actionDelete;

    GroupsAdapter adapter;
    /**
     * The group that the edit and delete actions work on. It is set by a long press, or by a tap
     * while in edit mode, and is never reset to null in this class.
     */
    private Group groupSelected;
    /**
     * True while a row is being chosen for edit or delete. Taps then select a group instead of
     * opening it, and back leaves this mode.
     */
    private boolean isEdit = false;

    private CollaboratorsPagerFragment.OnOptionsMenuClicked OnOptionsMenuClicked;
    private OnSwitchMenuItem onSwitchMenuItem;


    @Override
    @UiThread
    public void onRetrieveData(GroupsFetchedEvent data, boolean wasInCache) {
        // A null event skips all list setup, but the wheel is still stopped below.
        if (data != null) {
            //set fonts
            setFonts();

            adapter = new GroupsAdapter(getActivity(), R.layout.item_group);

            //sort groups
            List<Group> groupList = new ArrayList<>();
            // Copies into a new list, so sorting by Group's natural order leaves the event's own
            // list in its original order.
            groupList.addAll(data.getGroups());
            Collections.sort(groupList);

            // Tracks the rounded average of contacts per group: counts "3" and "4" give 7 / 2 =
            // 3.5, reported as "4". Groups with a null count add nothing but still count in the
            // divisor. A count that fails to parse drops the tracking call, but the list is still
            // filled.
            if(isAdded()) {
                try {
                    int nbContacts=0;
                    for (Group group : groupList){
                        if(group.getNbContacts() != null)
                            nbContacts += Integer.parseInt(group.getNbContacts());
                    }
                    // Skips tracking for an empty list, where the float division would give NaN.
                    if(groupList.size() != 0){
                        float average = (float) nbContacts / groupList.size();
                        TrackerCustom.getInstance(getActivity()).trackGroups(String.valueOf(Math.round(average)), UserCache.getInstance(getActivity()).getUser());
                    }
                } catch (Exception e) {
                }
            }
            adapter.replaceAll(groupList);

            //add header view
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            mainHeaderView = inflater.inflate(R.layout.header_groups, null);
            TextView tvHeaderGroups = (TextView) mainHeaderView.findViewById(R.id.tvHeaderGroups);
            FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvHeaderGroups);
            // Added as not selectable, so taps on the header are not dispatched to onItemClick.
            listGroups.addHeaderView(mainHeaderView, null, false);

            // Single choice lets a long press highlight exactly one row through setItemChecked.
            listGroups.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listGroups.clearChoices();

            // The adapter is attached only when it has rows. Otherwise the empty layout, whose
            // click creates a group, takes the list's place.
            if (adapter.getCount() > 0) {
                layoutGroupsEmpty.setVisibility(View.GONE);
                listGroups.setAdapter(adapter);
                listGroups.setVisibility(View.VISIBLE);
            } else {
                layoutGroupsEmpty.setVisibility(View.VISIBLE);
                listGroups.setVisibility(View.GONE);
            }
        }
        // Runs for null data too, so the wheel stops after every response.
        progressWheel.spin(false);
    }

    @Override
    @UiThread
    public void onDataNotRetrieved(Exception exception) {
        progressWheel.spin(false);
        // The toast appears only when the connection-loss helper reports that it did not handle
        // the error.
        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
            ToastUtils.showMessage(getActivity(), exception.getMessage());
        }
    }

    @AfterViews
    public void afterViews() {
        progressWheel.spin(true);

        //events
        listGroups.setOnItemClickListener(this);
        listGroups.setOnItemLongClickListener(this);

        // Requests with CacheStrategy.NO_CACHE; the result comes back through this fragment's own
        // CacheCallback methods.
        restManager.retrieveGroups(CacheStrategy.NO_CACHE, this);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Outside a pager, the fragment inflates its own menu and keeps references to the three
        // actions so that show, hide and switch can toggle them.
        if(!isInsidePager){
            inflater.inflate(R.menu.menu_collaborators, menu);
            actionEdit = menu.findItem(R.id.actionEdit);
            actionDelete = menu.findItem(R.id.actionDelete);
            actionAddGroup = menu.findItem(R.id.actionAddGroup);
        }

        super.onCreateOptionsMenu(menu, inflater);

        // After super, the add action is visible and edit/delete are hidden, which is the
        // browse-mode menu state.
        if(!isInsidePager)
            showMenuItems();
    }

    @UiThread
    public void setFonts() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvGroupsEmptyInfo);
    }

    @Click
    @UiThread
    public void layoutGroupsEmptyClicked() {
        createGroup();
    }

    @UiThread
    public void createGroup() {
        startFragment(ContactsFragment_.builder()
                .isGroupContacts(true), true);
    }

    @UiThread
    public void hideMenuItems() {
        super.hideMenuItems();

        if (actionAddGroup != null && !isInsidePager)
            actionAddGroup.setVisible(false);

        if (actionDelete != null)
            actionDelete.setVisible(false);

        if(actionEdit != null)
            actionEdit.setVisible(false);
    }

    @UiThread
    public void showMenuItems() {
        // Within this class, edit and delete become visible only through switchMenuItems(true);
        // showing the browse menu always hides them.
        if (actionAddGroup != null && !isInsidePager)
            actionAddGroup.setVisible(true);

        if (actionDelete != null)
            actionDelete.setVisible(false);

        if(actionEdit != null)
            actionEdit.setVisible(false);

        super.showMenuItems();
    }

    /**
     * In browse mode a tap opens the group's contacts; in edit mode it only changes groupSelected.
     * The group is looked up by the row id, not by pos.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if(!isEdit){
            Group group = adapter.getItem((int) id);
            startFragment(ContactsFragment_
                    .builder().isGroupContacts(true).group(group));
        } else {
            groupSelected = adapter.getItem((int) id);
        }
    }

    /**
     * Passing true hides add and shows edit and delete; passing false does the reverse. Leaving
     * edit mode also unchecks every row through reinitListView.
     */
    @UiThread
    public void switchMenuItems(boolean edit) {
        if (actionAddGroup != null)
            actionAddGroup.setVisible(!edit);

        if(actionEdit != null)
            actionEdit.setVisible(edit);

        if (actionDelete != null)
            actionDelete.setVisible(edit);

        isEdit = edit;
        if(!isEdit)
            reinitListView();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // While isEdit is true, further long presses are ignored, and taps pick the target
        // instead.
        if(!isEdit){
            // Inside a pager the host listener swaps the menu, so isEdit is set here directly
            // rather than through switchMenuItems.
            if(isInsidePager) {
                if(onSwitchMenuItem != null)
                    onSwitchMenuItem.switchMenuItem(true);
                isEdit = true;
            } else
                switchMenuItems(true);

            groupSelected = adapter.getItem((int) id);
            listGroups.setItemChecked(pos, true);
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    @OptionsItem
    public void actionAddGroup() {
        createGroup();
    }

    /**
     * Removes the current groupSelected from the adapter. Once no rows remain, the empty layout
     * replaces the list.
     */
    @UiThread
    public void removeGroupInAdapter(Group group) {
        adapter.remove(groupSelected);
        adapter.notifyDataSetChanged();

        //hide list if empty
        if (adapter.getCount() <= 0)
            hideListGroup();
    }

    /**
     * Expects groupSelected to be set, which a long press does. On success the group leaves the
     * list, edit mode ends for both the host listener and this fragment's own menu, and the rows
     * are unchecked. On failure a generic message is shown, and only while the fragment is
     * attached.
     */
    @OptionsItem
    public void actionDelete() {
        progressWheel.spin(true);
        restManager.deleteGroup(CacheStrategy.NO_CACHE, String.valueOf(groupSelected.getId()), new CacheManager.CacheCallback<ResponseFetchedEvent>() {
            @Override
            public void onRetrieveData(ResponseFetchedEvent data, boolean wasInCache) {
                removeGroupInAdapter(groupSelected);
                if (onSwitchMenuItem != null)
                    onSwitchMenuItem.switchMenuItem(false);
                if (!isInsidePager)
                    switchMenuItems(false);
                reinitListView();
                progressWheel.spin(false);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                progressWheel.spin(false);
                if (isAdded() && !ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                    ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                }
            }
        });
    }

    @OptionsItem
    public void actionEdit() {
        // Does nothing until a group has been selected.
        if (groupSelected != null)
            startFragment(ContactsFragment_.builder()
                    .isGroupContacts(true).group(groupSelected).isEdit(true));

    }

    /**
     * In edit mode, back only leaves edit mode and returns true, so the press is consumed.
     * Otherwise it returns false and normal back handling runs.
     */
    @Override
    public boolean onBackPressed() {
        if(isEdit){
            switchMenuItems(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clears isEdit and unchecks every position. The null check covers calls made after the view
     * reference is dropped.
     */
    @UiThread
    public void reinitListView(){
        isEdit = false;
        if(listGroups != null){
            for(int i=0; i<listGroups.getCount(); i++){
                listGroups.setItemChecked(i, false);
            }
        }
    }

    @Override
    public void onDestroyOptionsMenu() {

    }

    /**
     * Resets the menu to browse state each time it is prepared, so edit and delete are hidden
     * again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        showMenuItems();
    }

    public void setOnOptionsMenuClicked(CollaboratorsPagerFragment.OnOptionsMenuClicked OnOptionsMenuClicked) {
        this.OnOptionsMenuClicked = OnOptionsMenuClicked;
    }

    public void setOnSwitchMenuItem(OnSwitchMenuItem onSwitchMenuItem) {
        this.onSwitchMenuItem = onSwitchMenuItem;
    }

    /**
     * Used when a host owns the menu: true means edit mode was entered, false that it ended after
     * a delete.
     */
    public interface OnSwitchMenuItem {
        void switchMenuItem(boolean state);
    }

    /**
     * Shows the empty layout in place of the list.
     */
    public void hideListGroup(){
        layoutGroupsEmpty.setVisibility(View.VISIBLE);
        listGroups.setVisibility(View.GONE);
    }
}
