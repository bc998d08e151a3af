/*
 * Fragment bound to test_layout with an empty after-view hook and a null title.
 */
package com.obvoro.mygeomarket.fragment;

import com.obvoro.mygeomarket.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.test_layout)
public class FragmentTest extends AbstractModuleFragment
{

    @AfterViews
    void afterViews() {
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
