/*
 * Wires NavigationDrawerFragment to its layout, menu adapter and list clicks. onCreate registers
 * the fragment for view callbacks and creates a MenuAdapter_ from the activity before the
 * superclass onCreate runs. After onCreateView supplies the content view, onViewCreated triggers
 * onViewChanged. That method finds the menu list, forwards each clicked item as an
 * ImageAndLabelResources to menu_listViewItemClicked, and then calls initViews. FragmentBuilder_
 * creates this subclass with an argument bundle.
 */
package com.obvoro.mygeomarket.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.ImageAndLabelResources;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements OnViewChangedListener, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ attaches to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped so the destroyed view is not held; onViewChanged finds the list again after the
        // next onCreateView.
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() supplies the adapter's context, so the fragment must already be attached
        // when onCreate runs.
        adapter = MenuAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NavigationDrawerFragment_.FragmentBuilder_ builder() {
        return new NavigationDrawerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.menu_listView));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item comes from whatever adapter the list holds and is cast unchecked,
                    // so that adapter must hold ImageAndLabelResources.
                    menu_listViewItemClicked(((ImageAndLabelResources) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        // Called even when the list was not found, after the click listener has been set.
        initViews();
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<NavigationDrawerFragment_.FragmentBuilder_, NavigationDrawerFragment>
    {


        @Override
        public NavigationDrawerFragment build() {
            // Returns this subclass so the wiring above applies; args carries any values put in by
            // the base builder.
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
