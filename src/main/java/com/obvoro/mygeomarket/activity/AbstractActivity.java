/*
 * Base activity that shows module fragments in the R.id.container view and keeps its own stack of
 * started fragments to decide when back should close the activity. startFragment derives a tag
 * from the builder and reuses a fragment already registered under that tag or builds a new one. It
 * then attaches or replaces that fragment and pushes it on the stack. onBackPressed pops that
 * stack and finishes the activity once it is empty, otherwise leaving the back press to the
 * framework. Across recreation only the stack depth survives, saved in onSaveInstanceState and
 * rebuilt as placeholders in onCreate.
 */
package com.obvoro.mygeomarket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.fragment.AbstractModuleFragment;
import com.obvoro.mygeomarket.utils.FragmentUtils;

import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import org.androidannotations.api.builder.FragmentBuilder;

public class AbstractActivity extends AppCompatActivity implements NavigationActivityListener {

  private static final String STATE_FRAGMENT_STACK_SIZE = "fragmentStackSize";

  /**
   * Mirrors the fragments started here; only its size is ever read, to decide in onBackPressed
   * whether to finish.
   */
  private Stack<Fragment> fragmentStack;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

    fragmentStack = new Stack<>();
    if (savedInstanceState != null) {
      // Only the depth of the stack is used after recreation, so placeholders keep the count.
      int size = savedInstanceState.getInt(STATE_FRAGMENT_STACK_SIZE, 0);
      for (int i = 0; i < size; i++) {
        fragmentStack.push(null);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(STATE_FRAGMENT_STACK_SIZE, fragmentStack.size());
  }

  @Override
  public void deleteFragments(int nbFragmentsToDelete) {
    FragmentManager fm = getSupportFragmentManager();
    // Pops one back-stack entry per requested fragment without touching fragmentStack, so the
    // depth used by onBackPressed stays unchanged.
    for (int i = 0; i < nbFragmentsToDelete; i++) {
      fm.popBackStack();
    }
  }

  @Override
  public Fragment startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragment,
      boolean addToBackStack) {
    return startFragmentWithTag(FragmentUtils.getFragmentTag(fragment), fragment, addToBackStack);
  }

  private Fragment startFragmentWithTag(String tag,
      FragmentBuilder<?, ? extends AbstractModuleFragment> fragment, boolean addToBackStack) {
    FragmentManager fm = getSupportFragmentManager();

    // Reusing the fragment registered under the same tag avoids creating a second instance of that
    // module.
    Fragment fragmentToStart = fm.findFragmentByTag(tag);
    if (fragmentToStart == null) {
      fragmentToStart = fragment.build();
    }

    FragmentTransaction ft = fm.beginTransaction();

    // A detached fragment is still held by the manager, so it is reattached; any other fragment
    // replaces what occupies R.id.container under the tag.
    if (fragmentToStart.isDetached()) {
      ft.attach(fragmentToStart);
    } else {
      ft.replace(R.id.container, fragmentToStart, tag);
    }

    if (addToBackStack) {
      ft.addToBackStack(tag);
    }

    // Pushed whether or not the transaction joins the back stack, so a start with addToBackStack
    // false still counts toward the depth.
    fragmentStack.push(fragmentToStart);
    ft.commit();

    return fragmentToStart;
  }

  protected AbstractModuleFragment getCurrentModuleFragment() {
    FragmentManager fm = this.getSupportFragmentManager();
    List<Fragment> fragments = fm.getFragments();
    if (fragments == null) {
      return null;
    }

    // Scans from the end so the last visible module fragment in the list wins; returns null when
    // the manager lists no fragments or none is visible.
    for (int i = fragments.size() - 1; i >= 0; --i) {
      Fragment fragment = fragments.get(i);
      if (fragment != null && fragment.isVisible() && fragment instanceof AbstractModuleFragment) {
        return (AbstractModuleFragment) fragment;
      }
    }

    return null;
  }

  @Override
  public void onBackPressed() {
    try {
      // An already empty stack is tolerated; the size check below then finishes the activity.
      fragmentStack.pop();
    } catch (EmptyStackException e) {
    }

    // Example: after two starts, the first back press pops to one and lets the framework pop its
    // back stack; the second empties the stack and finishes instead.
    if (fragmentStack.size() == 0) {
      finish();
    } else {
      super.onBackPressed();
    }
  }
}
