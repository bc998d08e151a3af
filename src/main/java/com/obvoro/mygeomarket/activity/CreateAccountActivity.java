/*
 * Sign-up form that checks the entered fields, builds an Account wrapped in an AccountDTO and an
 * AccountRequest, and sends it through RestManager on a background thread. Views, clicks, the
 * RestManager bean and the thread switches named by the annotations are supplied by the
 * CreateAccountActivity_ subclass. RestManager reports back through the CacheCallback methods,
 * which stop the spinner and route to onSuccess, onError or a no-connection toast; the dialogs
 * shown there can close the activity.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.dto.AccountDTO;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Account;
import com.obvoro.mygeomarket.core.model.send.AccountRequest;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.EmailUtils;
import com.obvoro.mygeomarket.utils.FieldUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;
import com.obvoro.mygeomarket.utils.rest.model.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.layout_create_account)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreateAccountActivity extends Activity implements CacheManager.CacheCallback<ResponseFetchedEvent> {

    @ViewById
    EditText firstName;

    @ViewById
    EditText lastName;

    @ViewById
    EditText email;

    @ViewById
    EditText company;

    @ViewById
    EditText password;

    @ViewById
    EditText confirmPassword;

    @ViewById
    TextView tvCGU;

    @ViewById
    CheckBox cbCGU;

    @ViewById
    IconButton buttonValidate;

    @ViewById
    ProgressWheel progressWheel;

    @ViewById
    View progressView;

    /**
     * Injected before onCreate completes; postAccount passes this activity to it as the callback.
     */
    @Bean
    RestManager restManager;

    @Click
    @UiThread
    public void tvCGUClicked() {
        // Opens the terms page in WebViewActivity.
        WebViewActivity_.intent(this).url("https://www.shop-portal.example/cgu-sitemanager.html").start();
    }

    @Click
    @UiThread
    public void buttonValidateClicked() {
        // All fields are read up front. The checks below stop at the first failing one, in this
        // order: first name, last name, company, password with its confirmation, terms box, then
        // email.
        String sFirstName = firstName.getText().toString();
        String sLastName = lastName.getText().toString();
        String sEmail = email.getText().toString();
        String sCompany = company.getText().toString();
        String sPassword = password.getText().toString();
        String sConfirmPassword = confirmPassword.getText().toString();

        if (!FieldUtils.isFirstNameOk(this, sFirstName)) {
            return;
        }
        if (!FieldUtils.isLastNameOk(this, sLastName)) {
            return;
        }

        if (!FieldUtils.isCompanyOk(this, sCompany)) {
            return;
        }

        if (!FieldUtils.isPasswordOk(this, sPassword, sConfirmPassword)) {
            return;
        }

        // An unchecked terms box stops here with a toast, before the last name is touched.
        if (!cbCGU.isChecked()) {
            ToastUtils.showMessage(this, getString(R.string.confirm_cgu));
            return;
        }

        // The last name is shown and sent in upper case, so "dupont" becomes "DUPONT"; the field
        // is changed even when the email check below then fails.
        lastName.setText(sLastName.toUpperCase());
        if (EmailUtils.isValid(sEmail)) {
            Account account = new Account(sFirstName, sLastName.toUpperCase(), sEmail, sCompany, sPassword);
            AccountDTO accountDTO = new AccountDTO(account);
            AccountRequest accountRequest = new AccountRequest(accountDTO);
            // Returns at once; the request runs in the background and the answer arrives through
            // onRetrieveData or onDataNotRetrieved.
            postAccount(accountRequest);
        } else {
            ToastUtils.showMessage(this, getString(R.string.email_connect_not_valid));
        }
    }

    @AfterViews
    public void afterViews() {

    }

    @UiThread
    public void requestFocus() {
        // Focuses the first name field and asks the input method to show the soft keyboard for it;
        // with SHOW_IMPLICIT the request does not count as an explicit user action, so the
        // keyboard may stay hidden.
        firstName.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(firstName, InputMethodManager.SHOW_IMPLICIT);
    }

    @UiThread
    public void onError(Response response) {
        // A screen left before the answer came has no window left for the dialog.
        if (isFinishing()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(CreateAccountActivity.this);
        dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
        String text = "";
        // Maps the server's message code to a text; any code other than the three listed leaves
        // the text empty, so the dialog shows only its title.
        switch (response.getMessage()) {
            case 913:
                text = getString(R.string.new_account_913);
                break;
            case 916:
                text = getString(R.string.new_account_916);
                break;
            case 933:
                text = getString(R.string.field_password_error, 8);
                break;
        }
        dialog.setTitleAlert(getString(R.string.info));
        dialog.setTextAlert(text);
        dialog.setYesButton(true);
        // Any dismissal, including the one made by the yes button below, finishes the screen after
        // an error.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.onYesClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @UiThread
    public void onSuccess() {
        if (isFinishing()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(CreateAccountActivity.this);
        dialog.setIconAlert(getResources().getDrawable(R.drawable.check));
        dialog.setTitleAlert(getString(R.string.confirm));
        dialog.setTextAlert(getString(R.string.confirm_ok));
        dialog.setYesButton(true);
        // Here the screen closes through the yes button; unlike onError, no dismiss listener is
        // set.
        dialog.onYesClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Background(id = "postAccount")
    public void postAccount(AccountRequest accountRequest) {
        // Starts the spinner, then sends the request with the NO_CACHE strategy and this activity
        // as the callback.
        progressWheel.spin(true, progressView);
        this.restManager.newAccount(CacheStrategy.NO_CACHE, accountRequest, this);
    }

    @Override
    @UiThread
    public void onRetrieveData(ResponseFetchedEvent dataFetchedEvent, boolean isCache) {
        // The spinner stops in both callbacks; a null event stops it without showing any dialog.
        progressWheel.spin(false, progressView);
        if (dataFetchedEvent != null) {
            onSuccess();
        }
    }

    @Override
    @UiThread
    public void onDataNotRetrieved(Exception exception) {
        progressWheel.spin(false, progressView);
        if (exception != null) {
            // A ResponseException carries the server's reply, so its status is logged and the
            // reply goes to onError. Any other exception is shown as a missing connection, and a
            // null one only stops the spinner.
            if (exception instanceof ResponseException) {
                ResponseException responseException = (ResponseException) exception;
                Logger.info(String.valueOf(responseException.getStatus()));
                onError(responseException.getResponse());
            } else {
                ToastUtils.showMessage(getBaseContext(), getString(R.string.no_connection));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Shows the validate button while a hardware keyboard is exposed and hides it when the
        // keyboard is hidden; an undefined state leaves the visibility unchanged.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            buttonValidate.setVisibility(View.VISIBLE);
        }
        else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            buttonValidate.setVisibility(View.GONE);
        }
    }
}
