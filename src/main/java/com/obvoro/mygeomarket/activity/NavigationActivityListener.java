package com.obvoro.mygeomarket.activity;

import android.support.v4.app.Fragment;

import com.obvoro.mygeomarket.fragment.AbstractModuleFragment;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Interface to swap content NavigationDrawer
 */
public interface NavigationActivityListener {

    /**
     * Start the fragment built by the given builder
     * @param addBackStack whether the fragment is added to the back stack
     */
    Fragment startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> builder, boolean addBackStack);

    /**
     * Delete fragments
     */
    void deleteFragments(int start);
}
