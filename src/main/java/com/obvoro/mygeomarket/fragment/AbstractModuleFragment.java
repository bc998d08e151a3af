/*
 * Base fragment that refreshes the action bar title and logo on each resume, turns off the loading
 * indicator on stop, and forwards navigation requests to the host activity. For those calls the
 * host must implement NavigationActivityListener and extend AppCompatActivity. It also toggles a
 * fullscreen mode by hiding the action bar and hides the soft keyboard. It offers empty, or
 * false-returning, hooks for subclasses.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.NavigationActivityListener;
import com.obvoro.mygeomarket.utils.ActionBarUtils;
import com.obvoro.mygeomarket.utils.Logger;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment
public abstract class AbstractModuleFragment extends Fragment {

    /**
     * A getTitle result equal to this leaves the current title in place; a null result clears it.
     */
    public static String DO_NOT_UPDATE = "DO_NOT_UPDATE";
    private boolean isFullscreen       = false;
    /**
     * Nothing here assigns this, so it stays false and onBackPressed removes the fragment.
     */
    private boolean addToBackStack;

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        // The loading indicator is switched off before the fragment stops.
        setLoadingState(false);
        super.onStop();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getTitle() != null) {
            if (!getTitle().equals(DO_NOT_UPDATE)) {
                // The title is wrapped in white font markup. ActionBarUtils.setTitle then runs
                // whichever branch was taken.
                getActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getTitle() + "</font>"));
            }
        } else {
            getActionBar().setTitle("");
        }

        // A subclass returning 0 from getLogo keeps the current logo.
        if (this.getLogo() != 0) {
            getActionBar().setLogo(getLogo());
        }
        ActionBarUtils.setTitle(getActionBar(), getActivity());
    }

    protected abstract String getTitle();

    public boolean onBackPressed() {

        if (!addToBackStack) {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                if (trans != null) {
                    trans.remove(this).commit();
                }
            }
        }
        // Always returns false, whether or not the fragment was removed.
        return false;
    }

    public ActionBar getActionBar() {

        // Throws ClassCastException if the host is not an AppCompatActivity. A detached fragment
        // gives a null activity here.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * REUSE runs the body at once when already on the UI thread; otherwise it is posted there.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void setLoadingState(boolean enabled) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AppCompatActivity) {
                activity.setProgressBarIndeterminateVisibility(enabled);
            }
        }
    }

    public void deleteFragments(int to) {

        ((NavigationActivityListener) getActivity()).deleteFragments(to);
    }

    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> frag) {

        startFragment(frag, true);
    }

    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> frag, boolean withAnimation) {

        // A null host is only logged; the cast and the call below still run.
        if (getActivity() == null) Logger.error("ACTIVITY NULL");
        ((NavigationActivityListener) getActivity()).startFragment(frag, withAnimation);
    }

    public void onKeyboardEvent(boolean keyboardIsOpen) {

    }

    public boolean isFullscreen() {

        return isFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {

        // Repeating the current state does nothing. Otherwise the action bar is hidden or shown
        // only if it is not already in that state.
        if (isFullscreen == fullscreen) {
            return;
        }

        final ActionBar actionBar = getActionBar();
        if (fullscreen) {
            if (actionBar.isShowing()) {
                actionBar.hide();
            }
        } else {
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }
        isFullscreen = fullscreen;
    }

    public void hideSoftKeyboard(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Each given field loses the keyboard and its focus; with no arguments nothing
            // happens.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editText.clearFocus();
        }
    }

    protected int getLogo() {

        return R.drawable.log_mygeomarket_actionbar;
    }

    public void hideMenuItems() {

    }

    public void showMenuItems() {

    }

    public boolean addNotificationMenuItem() {

        return false;
    }
}
