/*
 * Form screen that creates a collaborator from five text fields and posts it through the REST
 * manager. When a group was passed in, it then sends the group's full member list plus the new
 * collaborator's id back to the server. Fragment arguments set the start state: a passed
 * collaborator prefills the form, otherwise the first-name field gets focus and the soft keyboard.
 * The fragment is its own callback for the create call. The progress wheel starts before the
 * request, is stopped on every callback path that reaches it, and the screen is popped only after
 * the whole chain succeeds.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.dto.CollaboratorDTO;
import com.obvoro.mygeomarket.core.dto.GroupDTO;
import com.obvoro.mygeomarket.core.event.CollaboratorFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.core.model.send.CollaboratorRequest;
import com.obvoro.mygeomarket.core.model.send.GroupCollaboratorsRequest;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.EmailUtils;
import com.obvoro.mygeomarket.utils.FieldUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Implements the cache callback so the create request in buttonValidateClicked reports back to
 * this fragment's onRetrieveData or onDataNotRetrieved.
 */
@EFragment(R.layout.fragment_new_collaborator)
public class NewCollaboratorFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<CollaboratorFetchedEvent> {

    /**
     * Optional argument; afterViews prefills the form when it is non-null and otherwise focuses
     * the first field for new entry.
     */
    @FragmentArg
    Collaborator collaborator;

    /**
     * Optional argument; when set, a successful create is followed by a second request adding the
     * new collaborator to this group, and the screen closes only after that one succeeds.
     */
    @FragmentArg
    Group group;

    @ViewById
    EditText etFirstname;

    @ViewById
    EditText etLastName;

    @ViewById
    EditText etAlias;

    @ViewById
    EditText etCompany;

    @ViewById
    EditText etMail;

    @ViewById
    IconButton buttonValidate;

    @ViewById
    ProgressWheel progressWheel;

    @ViewById
    View progressView;

    @Bean
    RestManager restManager;

    /**
     * Assigned from the inflated menu in onCreateOptionsMenu; hidden again each time the menu is
     * prepared.
     */
    @OptionsMenuItem
    MenuItem actionDelete;

    @OptionsMenuItem
    MenuItem actionCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void afterViews() {
        if (collaborator != null) {
            updateView();
        } else {
            requestFocus();
        }

        // Submitting from the last field validates the form
        etCompany.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Only the Done action submits; returning true marks it handled, while other
                // actions return false so the system applies its default handling.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    buttonValidateClicked();
                    return true;
                }

                return false;
            }
        });
    }

    @UiThread
    public void requestFocus() {
        // Focus is moved first so that showSoftInput targets the view that now holds focus.
        etFirstname.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etFirstname, InputMethodManager.SHOW_IMPLICIT);
    }

    @UiThread
    public void setFonts() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, etFirstname, etLastName, etAlias, etCompany, etMail);
    }

    @OptionsItem
    public void actionCheck() {
        // The toolbar check item and the on-screen button share one submit path.
        buttonValidateClicked();
    }

    @Click
    @UiThread
    public void buttonValidateClicked() {
        // The keyboard is hidden on every press, including presses that then fail validation.
        hideSoftKeyboard(etFirstname, etLastName, etAlias, etCompany, etMail);

        // Text is taken as typed with no trimming, so whitespace reaches the checks unchanged.
        String firstname = etFirstname.getText().toString();
        String lastName = etLastName.getText().toString();
        String mail = etMail.getText().toString();
        String company = etCompany.getText().toString();
        String alias = etAlias.getText().toString();

        // Checks run in order and stop at the first failure; the name and company checks receive
        // the activity, while the email check shows its own toast here, and alias is not checked
        // at all.
        if (!FieldUtils.isFirstNameOk(getActivity(), firstname)) {
            return;
        }

        if (!FieldUtils.isLastNameOk(getActivity(), lastName)) {
            return;
        }

        if (!FieldUtils.isCompanyOk(getActivity(), company)) {
            return;
        }

        if (!EmailUtils.isValid(mail)) {
            Toast.makeText(getActivity(), R.string.email_connect_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }

        // Constructor arguments are in the order first name, last name, mail, company, alias,
        // which differs from the order the fields are read.
        CollaboratorDTO collaboratorDTO = new CollaboratorDTO(firstname, lastName, mail, company, alias);
        CollaboratorRequest collaboratorRequest = new CollaboratorRequest(collaboratorDTO);

        // The spinner starts before the request; the callbacks stop it on each path that reaches
        // them while the fragment is added.
        progressWheel.spin(true, progressView);
        // NO_CACHE sends the POST to the server every time, with this fragment as the callback.
        restManager.postCollaborator(CacheStrategy.NO_CACHE, collaboratorRequest, this);
    }

    @Override
    public boolean onBackPressed() {
        hideSoftKeyboard(etFirstname, etLastName, etAlias, etCompany, etMail);
        // Whether back was consumed is decided by the parent after the keyboard is hidden.
        return super.onBackPressed();
    }

    @UiThread
    public void updateView() {
        // Only non-empty values overwrite a field; each getter must return non-null because
        // isEmpty is called on it directly.
        if (!collaborator.getFirstname().isEmpty()) {
            etFirstname.setText(collaborator.getFirstname());
        }

        if (!collaborator.getLastname().isEmpty()) {
            etLastName.setText(collaborator.getLastname());
        }

        if (!collaborator.getEmail().isEmpty()) {
            etMail.setText(collaborator.getEmail());
        }
    }

    @Override
    @UiThread
    public void onRetrieveData(CollaboratorFetchedEvent data, boolean wasInCache) {
        // The callback can arrive after the fragment was detached, when getActivity and the views
        // are no longer usable, so it stops here.
        if (!isAdded()) {
            return;
        }

        // A null event or a null collaborator only stops the spinner: the screen stays open and no
        // message is shown.
        if (data != null && data.getCollaborator() != null) {
            if (group != null) {
                // Add the newly created collaborator to the group's existing members
                String idNewCollaborator = data.getCollaborator().getData().getId();
                // The group id is passed as a string and the third field as an empty string.
                GroupDTO groupDTO = new GroupDTO(String.valueOf(group.getId()), group.getGroupName(), "");
                ArrayList<String> collaborators = new ArrayList<>();

                // The request carries the whole member list, so existing ids are copied first and
                // the new id appended; members 4 and 7 plus a new "12" give ["4", "7", "12"], with
                // no duplicate filtering.
                for (int i = 0; i < group.getCollaborators().size(); i++) {
                    collaborators.add(String.valueOf(group.getCollaborators().get(i).getId()));
                }
                collaborators.add(idNewCollaborator);

                GroupCollaboratorsRequest groupCollaboratorsRequest = new GroupCollaboratorsRequest(groupDTO, collaborators);

                if (group != null) {
                    restManager.putGroupCollaborators(CacheStrategy.NO_CACHE, groupDTO.getId(),
                            groupCollaboratorsRequest, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                                @Override
                                public void onRetrieveData(ResponseFetchedEvent data, boolean wasInCache) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // Success of the group update ends the flow: the spinner stops
                                    // and deleteFragments(1) closes this screen.
                                    progressWheel.spin(false, progressView);
                                    deleteFragments(1);
                                }

                                @Override
                                public void onDataNotRetrieved(Exception e) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    progressWheel.spin(false, progressView);
                                    // The collaborator was created but is not in the group.
                                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {
                                        ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                                    }
                                }
                            });
                }
            } else {
                // Without a group, creating the collaborator alone completes the flow.
                progressWheel.spin(false, progressView);
                deleteFragments(1);
            }
        } else {
            progressWheel.spin(false, progressView);
        }
    }

    @Override
    @UiThread
    public void onDataNotRetrieved(Exception e) {
        // A fragment that was left has no spinner to stop.
        if (!isAdded()) {
            return;
        }
        progressWheel.spin(false, progressView);

        // Messages are shown only when finishIfConnectionLost returns false for this error.
        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), e)) {
            if (e instanceof ResponseException) {
                ResponseException exception = (ResponseException) e;
                // Each of these three server statuses maps to its own message string.
                if (exception.getStatus() == 910) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.add_collaborator_error_910));
                } else if (exception.getStatus() == 912) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.add_collaborator_error_912));
                } else if (exception.getStatus() == 920) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.add_collaborator_error_920));
                }
            } else {
                // Any error that is not a ResponseException is reported as a lost connection.
                ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The inflated form menu includes a delete item, which this create-only screen hides each
        // time the menu is prepared.
        actionDelete.setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menu fields are reassigned from the menu just inflated.
        inflater.inflate(R.menu.menu_check_form, menu);
        actionDelete = menu.findItem(R.id.actionDelete);
        actionCheck = menu.findItem(R.id.actionCheck);
    }

    @Override
    protected String getTitle() {
        return null;
    }

}
