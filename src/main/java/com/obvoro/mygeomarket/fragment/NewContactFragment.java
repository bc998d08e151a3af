/*
 * Screen for creating, editing or deleting a contact of a site, sent to the server through
 * RestManager. The fragment arguments decide the mode: with a contact the form is filled from it
 * by updateView, and without one the first-name field gets focus and the keyboard. The validate
 * button, the check menu item and the keyboard's done action on the mail field all lead to
 * buttonValidateClicked. That method checks the fields, then either adds or updates the contact
 * directly, or first deletes the entry under the old mail and then adds the new one. When a
 * request succeeds the progress wheel stops and deleteFragments(1) is called.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Contact;
import com.obvoro.mygeomarket.core.model.send.ContactRequest;
import com.obvoro.mygeomarket.ui.adapter.MySpinnerAdapter;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.EmailUtils;
import com.obvoro.mygeomarket.utils.FieldUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_site_contact)
public class NewContactFragment extends AbstractModuleFragment {
    @ViewById
    EditText etFirstname;

    @ViewById
    EditText etLastName;

    @ViewById
    EditText etTel;

    @ViewById
    EditText etMail;

    @ViewById
    IconButton buttonValidate;

    @FragmentArg
    Contact contact;

    @ViewById
    ProgressWheel progressWheel;

    @ViewById
    View progressView;

    @FragmentArg
    String siteDetails;

    @FragmentArg
    String siteSchema;

    @ViewById
    Spinner spinnerTel;

    MySpinnerAdapter spinnerAdapter;

    /**
     * Chooses the mode: when true, the delete menu item is shown and a changed mail makes
     * validation delete the old entry first. It stays false when the argument is missing.
     */
    @FragmentArg
    boolean isAlreadyExisting = false;

    /**
     * Phone number used when the phone field is hidden or empty. It is set by updateView for a
     * single number and by the spinner for several numbers, and it stays "" otherwise.
     */
    String telSelected = "";

    @Bean
    RestManager restManager;

    @OptionsMenuItem
    protected MenuItem actionCheck;

    @OptionsMenuItem
    protected MenuItem actionDelete;

    /**
     * Mail the contact had when loaded. It stays null for a new contact, which keeps validation
     * out of the delete-then-add branch.
     */
    String oldMailContact;

    @AfterViews
    public void afterViews() {
        // A passed contact fills the form. Without one the user starts typing at the first name.
        if (contact != null) {
            updateView();
        } else {
            requestFocus();
        }
        etMail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits the form. Returning false for other actions leaves
                // their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buttonValidateClicked();
                    return true;
                }
                return false;
            }
        });
    }

    @UiThread
    public void requestFocus() {
        etFirstname.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(etFirstname, InputMethodManager.SHOW_IMPLICIT);
    }

    @UiThread
    public void setFonts() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{etFirstname, etLastName, etTel, etMail});
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @OptionsItem
    public void actionCheck() {
        buttonValidateClicked();
    }

    /**
     * The contact is identified on the server by its mail: email is preferred over mail, and "" is
     * sent when both are empty. This needs a contact argument.
     */
    @OptionsItem
    public void actionDelete() {
        String mail = "";
        if (contact.getEmail() != null && !contact.getEmail().isEmpty()) {
            mail = contact.getEmail();
        } else if (contact.getMail() != null && !contact.getMail().isEmpty()) {
            mail = contact.getMail();
        }
        progressWheel.spin(true);
        restManager.deleteUsefulContact(CacheStrategy.NO_CACHE, this.siteSchema, mail, this.siteDetails, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
            @Override
            public void onRetrieveData(ResponseFetchedEvent responseEvent, boolean cached) {
                progressWheel.spin(false);
                deleteFragments(1);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                Logger.info("change NOT OK");
                progressWheel.spin(false, progressView);
                if (isAdded()) {
                    // finishIfConnectionLost handles the lost-connection case itself when it
                    // returns true. Only otherwise is a message chosen here: status 910 and 911
                    // each have their own text, any other ResponseException status shows nothing,
                    // and any other exception shows the no-connection message.
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                        if (exception instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) exception;
                            if (responseException.getStatus() == 910) {
                                ToastUtils.showMessage(getActivity(), R.string.new_contact_delete_error_910);
                            } else if (responseException.getStatus() == 911) {
                                ToastUtils.showMessage(getActivity(), R.string.new_contact_delete_error_911);
                            }
                        } else {
                            ToastUtils.showMessage(getActivity(), R.string.no_connection);
                        }
                    }
                }

            }
        });
    }

    /**
     * The validation order is first name, then last name, then mail, and the first failure stops
     * the method. Nothing is sent and the spinner keeps running when siteDetails is null.
     */
    @Click
    @UiThread
    public void buttonValidateClicked() {
        hideSoftKeyboard(etFirstname, etLastName, etTel, etMail);
        String firstName = etFirstname.getText().toString();
        String lastName = etLastName.getText().toString();
        String mail = etMail.getText().toString();
        if (!FieldUtils.isFirstNameOk(getActivity(), firstName)) {
            return;
        }
        if (!FieldUtils.isLastNameOk(getActivity(), lastName)) {
            return;
        }
        if (!EmailUtils.isValidForSite(mail)) {
            Toast.makeText(getActivity(), R.string.email_connect_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        progressWheel.spin(true, progressView);
        // The phone field wins when it is visible and not empty. Otherwise telSelected is used,
        // which covers the spinner case where the field is GONE. Example: a contact loaded with
        // one number that the user clears sends that original number, because telSelected still
        // holds it.
        if (siteDetails != null) {
            String tel = "";
            if (etTel.getVisibility() == View.VISIBLE && !etTel.getText().toString().isEmpty()) {
                tel = etTel.getText().toString();
            } else {
                tel = telSelected;
            }
            final ContactRequest contactRequest = new ContactRequest(new Contact(firstName, lastName, tel, mail));
            // A changed mail on an existing contact is handled as delete-then-add, since the
            // delete call is keyed by mail. The add is started only from the delete's success
            // callback, so a failed delete leaves the old entry and adds nothing. Example: old
            // "a@x", new "b@x" deletes "a@x" and then adds "b@x". An unchanged mail goes straight
            // to addOrUpdateSiteContact.
            if (isAlreadyExisting && oldMailContact != null && !oldMailContact.equals(mail)) {
                progressWheel.spin(true);
                restManager.deleteUsefulContact(CacheStrategy.NO_CACHE, siteSchema, oldMailContact, siteDetails, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                    @Override
                    public void onRetrieveData(ResponseFetchedEvent responseEvent, boolean cached) {
                        restManager.addOrUpdateSiteContact(CacheStrategy.NO_CACHE, siteSchema, contactRequest, siteDetails, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                            @Override
                            public void onRetrieveData(ResponseFetchedEvent responseEvent, boolean cached) {
                                // The callback can arrive after the fragment is detached. The
                                // isAdded check keeps getActivity and the view calls from running
                                // then.
                                if (isAdded()) {
                                    progressWheel.spin(false, progressView);
                                    deleteFragments(1);
                                }
                            }

                            @Override
                            public void onDataNotRetrieved(Exception exception) {
                                if (isAdded()) {
                                    progressWheel.spin(false, progressView);
                                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                                        ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {
                        Logger.info("change NOT OK");
                        progressWheel.spin(false, progressView);
                        if (isAdded()) {
                            if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                                if (exception instanceof ResponseException) {
                                    ResponseException responseException = (ResponseException) exception;
                                    if (responseException.getStatus() == 910) {
                                        ToastUtils.showMessage(getActivity(), R.string.new_contact_delete_error_910);
                                    } else if (responseException.getStatus() == 911) {
                                        ToastUtils.showMessage(getActivity(), R.string.new_contact_delete_error_911);
                                    }
                                } else {
                                    ToastUtils.showMessage(getActivity(), R.string.no_connection);
                                }
                            }
                        }
                    }

                });
            } else {
                restManager.addOrUpdateSiteContact(CacheStrategy.NO_CACHE, siteSchema, contactRequest, siteDetails, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                    @Override
                    public void onRetrieveData(ResponseFetchedEvent responseEvent, boolean cached) {
                        if (isAdded()) {
                            progressWheel.spin(false, progressView);
                            deleteFragments(1);
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {
                        if (isAdded()) {
                            progressWheel.spin(false, progressView);
                            if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                                ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                            }
                        }
                    }
                });
            }


        }
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before the parent handles back, so it does not stay open over the
        // previous screen.
        hideSoftKeyboard(etFirstname, etLastName, etTel, etMail);
        return super.onBackPressed();
    }

    /**
     * Only non-null, non-empty values overwrite the fields, so blank contact data leaves the
     * layout's initial text.
     */
    @UiThread
    public void updateView() {
        if (contact.getFirstname() != null && !contact.getFirstname().isEmpty()) {
            etFirstname.setText(contact.getFirstname());
        }
        if (contact.getLastname() != null && !contact.getLastname().isEmpty()) {
            etLastName.setText(contact.getLastname());
        }
        if (contact.getTel() != null && !contact.getTel().isEmpty()) {
            etTel.setText(contact.getTel());
        }
        // An empty map changes nothing. One number goes into the phone field and telSelected. Two
        // or more numbers replace the field with a spinner, in the map's iteration order, which
        // HashMap does not define.
        if (contact.getPhoneNumbers() != null) {
            HashMap<String, String> phones = contact.getPhoneNumbers();
            if (phones.size() == 1) {
                for (String phone : phones.values()) {
                    etTel.setText(phone);
                    telSelected = phone;
                }
            } else if (phones.size() > 1) {
                int i = 0;
                String[] numbers = new String[phones.size()];
                for (String number : phones.values()) {
                    numbers[i] = number;
                    i++;
                }
                spinnerAdapter = new MySpinnerAdapter(getActivity(), numbers);
                spinnerTel.setAdapter(spinnerAdapter);
                etTel.setVisibility(View.GONE);
                spinnerTel.setVisibility(View.VISIBLE);
                spinnerTel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        telSelected = (String) parent.getItemAtPosition(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        // Email takes precedence over mail, the same order actionDelete uses. The loaded value is
        // kept in oldMailContact so that validation can detect a changed address.
        if (contact.getEmail() != null && !contact.getEmail().isEmpty()) {
            etMail.setText(contact.getEmail());
            oldMailContact = contact.getEmail();
        } else if (contact.getMail() != null && !contact.getMail().isEmpty()) {
            etMail.setText(contact.getMail());
            oldMailContact = contact.getMail();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete makes sense only for a contact that already exists on the server.
        if (!isAlreadyExisting) {
            actionDelete.setVisible(false);
        } else {
            actionDelete.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the check/delete menu and caches both items for onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_check_form, menu);
        actionDelete = menu.findItem(R.id.actionDelete);
        actionCheck = menu.findItem(R.id.actionCheck);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
