/*
 * Backs a FragmentPagerAdapter with two parallel lists. getItem and getCount read the fragment
 * list, and getPageTitle reads the title at the same index, so the page order is the list order.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvoro.mygeomarket.fragment.AbstractModuleFragment;

import java.util.List;

/**
 * Pages of the collaborators screen: one fragment per page, titled by the title at the same index.
 */
public class CollaboratorsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as passed in, not copied here. The titles list needs at least as many entries as the
     * fragments list, or getPageTitle fails for the missing index.
     */
    private final List<AbstractModuleFragment> fragments;
    private final List<String> titles;

    public CollaboratorsPagerAdapter(FragmentManager fm, List<AbstractModuleFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
