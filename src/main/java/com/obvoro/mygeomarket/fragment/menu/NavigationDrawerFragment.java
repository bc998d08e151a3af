package com.obvoro.mygeomarket.fragment.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.NavigationActivityListener;
import com.obvoro.mygeomarket.core.model.ImageAndLabelResources;
import com.obvoro.mygeomarket.core.model.MenuItemEnum;
import com.obvoro.mygeomarket.fragment.AbstractModuleFragment;
import com.obvoro.mygeomarket.fragment.CollaboratorsPagerFragment_;
import com.obvoro.mygeomarket.fragment.ListSiteFragment_;
import com.obvoro.mygeomarket.fragment.MyAccountFragment_;
import com.obvoro.mygeomarket.fragment.NewSiteFragment_;
import com.obvoro.mygeomarket.fragment.PhotoUploadInProgressFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Side menu of MainActivity: one row per MenuItemEnum, in declaration order. A platform fragment,
 * found through the activity's native FragmentManager; the host must implement
 * NavigationDrawerCallbacks and NavigationActivityListener.
 */
@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the host activity.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called on every row click with the row position (the MenuItemEnum ordinal).
         */
        void onNavigationDrawerItemSelected(int position);

        void onMenuOpen(boolean shown);
    }

    @ViewById(R.id.menu_listView)
    ListView listView;

    @Bean
    MenuAdapter adapter;

    private DrawerLayout drawerLayout;
    /**
     * The drawer's own view in the DrawerLayout, the one opened and closed.
     */
    private View fragmentContainerView;
    private ActionBarDrawerToggle drawerToggle;

    @AfterViews
    void initViews() {
        List<ImageAndLabelResources> items = new ArrayList<>();
        for (MenuItemEnum menuItem : MenuItemEnum.values()) {
            items.add(menuItem.getImageAndLabelResources());
        }
        adapter.replaceAll(items);
        listView.setAdapter(adapter);
    }

    /**
     * Hooks the drawer to the action bar's home button; opening and closing are reported through
     * onMenuOpen and refresh the options menu.
     *
     * @param fragmentId   id of this fragment in the activity layout
     * @param drawerLayout the activity's DrawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                onDrawerShown(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                onDrawerShown(false);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Draws the toggle's indicator once the layout is ready.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        setHasOptionsMenu(true);
    }

    private void onDrawerShown(boolean shown) {
        ((NavigationDrawerCallbacks) getActivity()).onMenuOpen(shown);
        getActivity().invalidateOptionsMenu();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Closes the drawer; true when it was open.
     */
    public boolean closeMenu() {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(fragmentContainerView);
            return true;
        }
        return false;
    }

    /**
     * The home button opens or closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen the row names (Disconnect is left to the host), then reports the row.
     */
    @ItemClick
    void menu_listViewItemClicked(ImageAndLabelResources item) {
        MenuItemEnum menuItem = MenuItemEnum.getMenuWithId(item.getId());
        int position = menuItem.ordinal();
        closeMenu();
        switch (menuItem) {
            case MY_ACCOUNT:
                startModule(MyAccountFragment_.builder(), position);
                break;
            case COLLABORATION:
                startModule(CollaboratorsPagerFragment_.builder(), position);
                break;
            case SITES:
                startModule(ListSiteFragment_.builder(), position);
                break;
            case NEW_SITES:
                startModule(NewSiteFragment_.builder().isCleanForm(true), position);
                break;
            case UPLOAD_IN_PROGRESS:
                startModule(PhotoUploadInProgressFragment_.builder(), position);
                break;
            default:
                break;
        }
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }

    /**
     * Starts the module fragment in the host's container and highlights its row.
     */
    private void startModule(FragmentBuilder<?, ? extends AbstractModuleFragment> builder, int position) {
        adapter.setCurrentSelected(position);
        adapter.notifyDataSetChanged();
        ((NavigationActivityListener) getActivity()).startFragment(builder, true);
    }
}
