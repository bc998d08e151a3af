/*
 * Concrete form of ListSiteMapFragment, meant to be created through builder(), that reads the
 * fragment arguments, finds and wires the views, and sends menu, click and loading calls to the
 * base methods. During onCreate it installs its own view notifier while init_ runs, so the
 * listener registered in init_ is attached to that notifier. onViewCreated then fires the
 * notifier, which makes onViewChanged look up each view, attach click listeners and finally call
 * afterViews. The nested builder stores the arguments in a Bundle under the same keys that
 * injectFragmentArguments_ reads back.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.SiteList;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListSiteMapFragment_
  extends ListSiteMapFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Argument keys shared by the builder, which writes them, and injectFragmentArguments_, which
   * reads them.
   */
  public final static String IS_FROM_LIST_ARG = "isFromList";
  public final static String SITE_LISTS_ARG = "siteLists";
  /**
   * This class's own root view, separate from any field with the same name in the superclasses; it
   * is used only for view lookups here.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap lasts only while init_ runs, then the previous notifier is put back, so the
    // registration in init_ goes to this fragment's notifier and not to an outer one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Gives null before onCreateView or after onDestroyView, so any lookup then finds nothing.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops every view reference so the destroyed hierarchy is not held; onViewChanged finds them
    // again when the view is recreated.
    contentView_ = null;
    carte_mode = null;
    carte_recenter = null;
    is_new = null;
    site_hatch = null;
    list_item_site_title = null;
    list_item_site_city = null;
    list_item_site_date = null;
    list_item_site_name = null;
    map_open = null;
    list_item_site_img = null;
    list_item_site_lock = null;
    list_item_site_arrow = null;
    list_item_site_ratingBar = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Fetched during onCreate, so the fragment must already be attached to an activity at that
    // point.
    locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fired after the base method has run, which triggers onViewChanged below with this fragment
    // as the view source.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup gives null when the layout lacks that id, so listeners below are attached only to
    // views that were found.
    carte_mode = ((ImageView) hasViews.internalFindViewById(R.id.carte_mode));
    carte_recenter = ((ImageView) hasViews.internalFindViewById(R.id.carte_recenter));
    is_new = ((ImageView) hasViews.internalFindViewById(R.id.is_new));
    site_hatch = hasViews.internalFindViewById(R.id.site_hatch);
    list_item_site_title = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_title));
    list_item_site_city = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_city));
    list_item_site_date = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_date));
    list_item_site_name = ((TextView) hasViews.internalFindViewById(R.id.list_item_site_name));
    map_open = ((TextView) hasViews.internalFindViewById(R.id.map_open));
    list_item_site_img = ((ImageView) hasViews.internalFindViewById(R.id.list_item_site_img));
    list_item_site_lock = ((ImageView) hasViews.internalFindViewById(R.id.list_item_site_lock));
    list_item_site_arrow = ((ImageView) hasViews.internalFindViewById(R.id.list_item_site_arrow));
    list_item_site_ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.list_item_site_ratingBar));
    if (map_open != null) {
      map_open.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          map_openClicked();
        }

      });
    }

    if (carte_recenter != null) {
      carte_recenter.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          carte_recenterClicked();
        }

      });
    }

    if (carte_mode != null) {
      carte_mode.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          carte_modeClicked();
        }

      });
    }

    // Runs last, once every view field has been set and every listener attached.
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Keys that are absent leave the fields unchanged, so siteLists stays null if the builder
    // never set it.
    if (args_!= null) {
      if (args_.containsKey(IS_FROM_LIST_ARG)) {
        isFromList = args_.getBoolean(IS_FROM_LIST_ARG);
      }
      if (args_.containsKey(SITE_LISTS_ARG)) {
        // Unchecked cast from the Serializable that the builder stored.
        siteLists = ((ArrayList<SiteList> ) args_.getSerializable(SITE_LISTS_ARG));
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the list and sort items are handled here; every other item goes to the superclass.
    switch (item.getItemId()) {
      case R.id.actionList:
        actionList();
        return true;
      case R.id.actionSort:
        actionSort();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    // On the main thread the base method runs at once; from any other thread it is posted to the
    // main thread with no delay, so callers may use any thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ListSiteMapFragment_ .super.setLoadingState(active);
        }

      }
      , 0L);
    }
  }

  /**
   * Collects arguments in a Bundle and creates the fragment with them attached.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, ListSiteMapFragment>
  {


    @Override
    public ListSiteMapFragment build() {
      ListSiteMapFragment_ fragment_ = new ListSiteMapFragment_();
      // Arguments are attached before the fragment is returned, so init_ finds them during
      // onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ isFromList(boolean isFromList) {
      args.putBoolean(IS_FROM_LIST_ARG, isFromList);
      return this;
    }

    public FragmentBuilder_ siteLists(ArrayList<SiteList> siteLists) {
      args.putSerializable(SITE_LISTS_ARG, siteLists);
      return this;
    }

  }

}
