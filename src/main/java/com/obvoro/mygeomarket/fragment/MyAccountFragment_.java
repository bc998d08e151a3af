/*
 * Wires MyAccountFragment into the Android lifecycle. onCreate injects the RestManager and enables
 * the options menu, and onCreateView inflates the layout. onViewCreated then makes onViewChanged
 * look up every view field, attach the two click listeners and call afterViews. Overrides of
 * buttonValidateClicked, setProfil and setLoadingState route those calls to the main thread, and
 * onDestroyView drops the view references.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.IconButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.ui.view.TextToEditView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAccountFragment_
  extends MyAccountFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this instance; onCreate makes it the current notifier so the registration in init_
   * attaches to it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The order matters: this notifier is swapped in, init_ registers with it, super.onCreate
    // runs, and the previous notifier is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, since contentView_ is unset then.
    return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated here only when the superclass returns no view; attachToRoot is false,
    // so the container is not modified.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_my_account, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so the fragment does not keep the destroyed hierarchy; onViewChanged fills these
    // again when a new view is created.
    contentView_ = null;
    progressWheel = null;
    progressView = null;
    progressBar = null;
    title = null;
    buttonValidate = null;
    buttonSubscribe = null;
    firstName = null;
    lastName = null;
    mail = null;
    organisation = null;
    usedSpace = null;
    siteLimit = null;
    expirationDate = null;
    scrollView = null;
    llSubscribe = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    manager = RestManager_.getInstance_(getActivity());
    // Without this, the menu callbacks below would not be called.
    setHasOptionsMenu(true);
  }

  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this fragment, which init_ registered with the notifier.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MyAccountFragment_.FragmentBuilder_ builder() {
    return new MyAccountFragment_.FragmentBuilder_();
  }

  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through contentView_, so an id missing from the layout leaves its field
    // null.
    progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
    progressView = ((View) hasViews.internalFindViewById(R.id.progressView));
    progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    buttonValidate = ((IconButton) hasViews.internalFindViewById(R.id.buttonValidate));
    buttonSubscribe = ((IconButton) hasViews.internalFindViewById(R.id.buttonSubscribe));
    firstName = ((TextToEditView) hasViews.internalFindViewById(R.id.firstName));
    lastName = ((TextToEditView) hasViews.internalFindViewById(R.id.lastName));
    mail = ((TextToEditView) hasViews.internalFindViewById(R.id.mail));
    organisation = ((TextToEditView) hasViews.internalFindViewById(R.id.organisation));
    usedSpace = ((TextView) hasViews.internalFindViewById(R.id.usedSpace));
    siteLimit = ((TextView) hasViews.internalFindViewById(R.id.siteLimit));
    expirationDate = ((TextView) hasViews.internalFindViewById(R.id.expirationDate));
    scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
    llSubscribe = ((LinearLayout) hasViews.internalFindViewById(R.id.llSubscribe));
    {
      View view = hasViews.internalFindViewById(R.id.buttonValidate);
      // The listener is attached only when the view exists in the layout.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            MyAccountFragment_.this.buttonValidateClicked();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.buttonSubscribe);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            MyAccountFragment_.this.buttonSubscribeClicked();
          }

        }
        );
      }
    }
    // Runs last because afterViews reads the fields assigned above.
    afterViews();
  }

  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // These lookups run before super inflates the menu; the superclass looks the items up again
    // after inflating.
    actionEdit = ((MenuItem) menu.findItem(R.id.actionEdit));
    actionCheck = ((MenuItem) menu.findItem(R.id.actionCheck));
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    // The two handled ids consume the event by returning true; any other item goes to the
    // superclass.
    switch (item.getItemId()) {
      case R.id.actionEdit:
          actionEdit();
          return true;

      case R.id.actionCheck:
          actionCheck();
          return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void setLoadingState(final boolean show) {
    // On the main thread the call runs directly; from any other thread it is posted with zero
    // delay.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(show);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          MyAccountFragment_.super.setLoadingState(show);
        }

      }
      , 0L);
    }
  }

  @Override
  public void buttonValidateClicked() {
    // The call is always posted, even from the main thread, so it runs after the caller returns;
    // actionCheck, for example, finishes before validation starts.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        MyAccountFragment_.super.buttonValidateClicked();
      }

    }
    , 0L);
  }

  @Override
  public void setProfil(final Profil profil) {
    // Posting lets the fetch callback call setProfil from any thread while the views are still
    // updated on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        MyAccountFragment_.super.setProfil(profil);
      }

    }
    , 0L);
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<MyAccountFragment_.FragmentBuilder_, MyAccountFragment>
  {


    @Override
    public MyAccountFragment build() {
      // The builder creates this subclass, not the base class, so the wiring above is applied, and
      // passes on the collected arguments.
      MyAccountFragment_ fragment_ = new MyAccountFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
