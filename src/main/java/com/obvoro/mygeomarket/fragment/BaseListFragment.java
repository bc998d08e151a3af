/*
 * Base for list screens: it inflates common_list_fragment and injects its progress wheel, error
 * text, construction-mode label and list view. Both setErrorMessage overloads, one taking text and
 * one a string resource id, go through showError, which swaps the list for the error text.
 */
package com.obvoro.mygeomarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseListFragment<E> extends AbstractModuleFragment  {


    @ViewById
    protected ProgressWheel progressWheel;

    @ViewById
    protected TextView errorTextView;


    @ViewById
    protected TextView construction_mode;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }


    @ViewById
    protected ListView listView;


    /**
     * Only valid after view injection; before that errorTextView and listView are null.
     */
    public void setErrorMessage(final String errorMessage) {
        showError();
        this.errorTextView.setText(errorMessage);
    }



    public void setErrorMessage(final int resourceId) {
        showError();
        this.errorTextView.setText(resourceId);
    }


    /**
     * Shows the error and hides the list; nothing in this class shows the list again.
     */
    private void showError() {
        errorTextView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


}
