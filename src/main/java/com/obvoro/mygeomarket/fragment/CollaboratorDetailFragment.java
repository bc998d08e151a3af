/*
 * Shows one collaborator's first name, last name, email and company, taken from the collaborator
 * fragment argument, in TextToEditView fields. After the views are injected, afterViews fills the
 * fields and styles the title.
 */
package com.obvoro.mygeomarket.fragment;

import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.ui.view.TextToEditView;
import com.obvoro.mygeomarket.utils.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_detail_collaborator)
public class CollaboratorDetailFragment extends AbstractModuleFragment {

    @ViewById
    TextView title;
    @ViewById
    TextToEditView firstName;
    @ViewById
    TextToEditView lastName;
    @ViewById
    TextToEditView mail;
    @ViewById
    TextToEditView organisation;
    @ViewById
    ScrollView scrollView;

    @FragmentArg
    Collaborator collaborator;

    @AfterViews
    void afterViews() {
        setContact();
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, title);
    }

    /**
     * Runs on the UI thread. Each field is set only when its value is non-null, otherwise it keeps
     * the layout's text. A null collaborator leaves every field untouched.
     */
    @UiThread
    public void setContact() {
        if (collaborator != null) {
            if (collaborator.getFirstname() != null)
                firstName.setText(collaborator.getFirstname());

            if (collaborator.getLastname() != null)
                lastName.setText(collaborator.getLastname());

            if (collaborator.getEmail() != null)
                mail.setText(collaborator.getEmail());

            if (collaborator.getCompany() != null)
                organisation.setText(collaborator.getCompany());
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
