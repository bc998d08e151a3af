/*
 * Login screen that checks the email and password, then chains three server calls through
 * RestManager callbacks: connection for the user, retrieveProfil for the subscription state, and
 * retrieveWMS for a map URL. It then opens MainActivity with the received manifest and finishes.
 * Each step starts only from the previous step's success callback. Most failures stop the spinner
 * and re-enable the OK button so the user can retry. A forgot-password dialog sends a separate
 * reset request, and two buttons open the subscription and account-creation screens.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ProfilFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.UserFetchedEvent;
import com.obvoro.mygeomarket.core.event.WMSFetchedEvent;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.wms.WMS;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.AccountManager;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.EmailUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * AndroidAnnotations inflates this layout for the activity and removes the title bar.
 */
@EActivity(R.layout.layout_connection)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ConnectionActivty extends Activity {
	@Bean
	RestManager manager;
	@ViewById
	EditText edit_mail, edit_password;
	@ViewById
	TextView forgot_password, tvNoAccountAlready, tvValidateAccount,
			tvConnectionAccount, tvInfo1, tvInfo2;
	@ViewById
	RelativeLayout subscription;
	@ViewById
	ProgressWheel progressWheel;
	@ViewById
	View connection_account, connection_ok;
	/**
	 * Manifest taken from the launch intent, passed unchanged to MainActivity and read for its URL
	 * in the expired-account dialog.
	 */
	@Extra
	Manifest manifest;

	/**
	 * Runs after the views are bound, so every view field used below is already set.
	 */
	@AfterViews
	void afterViews() {
		if (!"".isEmpty()) {
			edit_mail.setText("");
			edit_password.setText("");
		}

		// Pressing Done in the password field submits the form the same way as the OK button.
		// Returning true consumes that action, and any other action returns false so default
		// handling continues.
		edit_password
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(final TextView v,
							final int actionId, final KeyEvent event) {
						boolean result = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							connection_okClicked();
							result = true;
						}
						return result;
					}
				});

		forgot_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.info("forgot password");
				final CustomDialog dialog = new CustomDialog(
						ConnectionActivty.this);
				dialog.setIconAlert(getResources().getDrawable(
						R.drawable.clef));
				dialog.setTitleAlert(getString(R.string.connectionForgotPassword));
				dialog.setTextAlert(getString(R.string.forgotPasswordQuestion));
				dialog.setEditAlert(getString(R.string.connectionHintMail));
				dialog.setEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				dialog.setYesButton(true);
				// The dialog closes only when the typed address passes EmailUtils.isValid. An
				// invalid entry shows a toast and leaves the dialog open for correction.
				dialog.onYesClicked(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						Logger.info(dialog.getEditText());
						if (EmailUtils.isValid(dialog.getEditText())) {
							forgotPassword(dialog.getEditText());
							dialog.dismiss();
						} else {
							ToastUtils.showLongMessage(
									ConnectionActivty.this,
									getString(R.string.wrong_mail_address));
						}
					}
				});
				dialog.show();
			}
		});
		FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[] {
				tvConnectionAccount, tvValidateAccount });
		FontUtils.setFont(FontUtils.FontType.FUTURA_STD_MEDIUM, new TextView[] {
				edit_mail, edit_password, tvInfo1, tvInfo2, tvNoAccountAlready });
		requestFocus();
	}

	@UiThread
	public void enableConnectionButton(boolean value) {
		if (connection_ok != null) {
			connection_ok.setEnabled(value);
		}
	}

	@UiThread
	@Click
	public void subscriptionClicked() {
		SubscribeActivity_.intent(this).start();
	}

	@Click
	@UiThread
	public void connection_accountClicked() {
		CreateAccountActivity_.intent(this).start();
	}

	@Click
	public void connection_okClicked() {
		Logger.info("connection_ok");
		if (!edit_password.getText().toString().isEmpty()
				&& !edit_mail.getText().toString().isEmpty()) {

			if (!EmailUtils.isValid(edit_mail.getText().toString())) {
				showPopupInfosError(getString(R.string.email_connect_not_valid));
				return;
			}

			progressWheel.spin(true);
			enableConnectionButton(false);
			// NO_CACHE forces a fresh login request. On success the user goes to getProfil, which
			// continues the chain.
			manager.connection(CacheStrategy.NO_CACHE, edit_mail.getText()
					.toString(), edit_password.getText().toString(),
					new CacheManager.CacheCallback<UserFetchedEvent>() {
						@Override
						public void onRetrieveData(UserFetchedEvent event,
								boolean fromCache) {
							Logger.info("onRetrieveData " + event);
							getProfil(event.getUser());
						}

						@Override
						public void onDataNotRetrieved(Exception e) {
							Logger.error("onDataNotRetrieved User ", e);
							// Only a ResponseException produces a popup. Status 910 shows the
							// failed_email text, 975 shows failed_password, and any other status
							// shows the server's message. Other exceptions just reset the UI with
							// no popup.
							if (e instanceof ResponseException) {
								ResponseException responseException = (ResponseException) e;
								String message = responseException
										.getMessage(ConnectionActivty.this);
								Logger.info("STATUS %d & MESSAGE %s",
										responseException.getStatus(), message);
								if (responseException.getStatus() == 910) {
									showPopupInfosError(getString(R.string.failed_email));
								} else if (responseException.getStatus() == 975) {
									showPopupInfosError(getString(R.string.failed_password));
								} else {
									showPopupInfosError(message);
								}
							}
							// Whatever the failure, the spinner and button are restored so the
							// user can try again.
							progressWheel.spin(false);
							enableConnectionButton(true);
						}
					});
		} else {
			showPopupInfosError(getString(R.string.empty_connect_field));
		}
	}

	@UiThread
	public void showPopupInfosError(String message) {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
		dialog.setTitleAlert(getString(R.string.connection_error));
		dialog.setTextAlert(message);
		dialog.show();
		dialog.setYesButton(true);
		dialog.onYesClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@UiThread
	public void showPopupAccountExpired() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
		dialog.setTitleAlert(getString(R.string.account_expired_title));
		// The text is formatted with the manifest URL, so manifest must be non-null when this
		// dialog is shown.
		dialog.setTextAlert(getString(R.string.account_expired_text,
				manifest.getUrl()));
		dialog.setYesSubscribe(true);
		dialog.onYesClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubscribeActivity_.intent(ConnectionActivty.this).start();
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog.show();
	}

	@UiThread
	public void requestFocus() {
		edit_mail.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_mail, InputMethodManager.SHOW_IMPLICIT);
	}

	private void forgotPassword(String mail) {
		// If ConnectionUtils.finishIfConnectionLost returns true, no toast is shown. Otherwise a
		// response message equal to 902 shows the wrong-address toast and returns early, which
		// skips the generic toast and the error log line. Any other failure shows the generic
		// error.
		progressWheel.spin(true);
		manager.reset(CacheStrategy.NO_CACHE, mail,
				new CacheManager.CacheCallback<ResponseFetchedEvent>() {

					@Override
					public void onRetrieveData(
							final ResponseFetchedEvent event,
							boolean fromCache) {
						progressWheel.spin(false);
						Logger.info("onRetrieveData");
						ToastUtils.showLongMessage(ConnectionActivty.this,
								R.string.password_reset_suceed);
					}

					@Override
					public void onDataNotRetrieved(Exception e) {
						progressWheel.spin(false);
						if (!ConnectionUtils.finishIfConnectionLost(
								ConnectionActivty.this, e)) {
							if (e instanceof ResponseException) {
								ResponseException exception = (ResponseException) e;
								if (exception.getResponse().getMessage() == 902) {
									ToastUtils.showLongMessage(
											ConnectionActivty.this,
											R.string.wrong_mail_address);
									return;
								}
							}
							ToastUtils.showLongMessage(ConnectionActivty.this,
									R.string.rest_errorGeneric);
						}
						Logger.error("onDataNotRetrieved");
					}
				});
	}

	/**
	 * Only a non-null event carrying a profile moves the login forward. Otherwise the spinner
	 * stops and the connection button is re-enabled.
	 */
	private void getProfil(final User user) {
		// Uses the login and auth token from the connection response, so user must be non-null
		// here.
		manager.retrieveProfil(CacheStrategy.NO_CACHE, user.getLogin(),
				user.getAuth_token(),
				new CacheManager.CacheCallback<ProfilFetchedEvent>() {

					@Override
					public void onRetrieveData(ProfilFetchedEvent event,
							boolean fromCache) {
						Logger.info("retrieve load profil");
						if (event != null && event.getProfil()!=null) {
							Profil profil = event.getProfil();
							// The subscription flag is stored in settings first, and the tracked
							// label then depends on the same flag.
							SettingsUtils.setUserSubscription(
									ConnectionActivty.this,
									profil.isSubscription());
							if (profil.isSubscription()) {
								TrackerCustom
										.getInstance(ConnectionActivty.this)
										.trackSubscription(
												user, "Connexion avec abonnement");
							} else {
								TrackerCustom
										.getInstance(ConnectionActivty.this)
										.trackSubscription(
												user, "Connexion sans abonnement");
							}

							// The user is cached and the credentials are saved only after a
							// profile arrives, so a failed profile fetch leaves no saved account.
							UserCache.getInstance(ConnectionActivty.this).setUser(user);
							AccountManager.saveAccount(ConnectionActivty.this,
									edit_mail.getText().toString(),
									edit_password.getText().toString());
							progressWheel.spin(false);
							// On this path the button stays disabled; getWMSUrl re-enables it when
							// it starts MainActivity.
							getWMSUrl();
						} else {
							enableConnectionButton(true);
						}
						progressWheel.spin(false);
					}

					@Override
					public void onDataNotRetrieved(Exception e) {
						Logger.info("failed load profil");
						ToastUtils.showMessage(ConnectionActivty.this,
								R.string.rest_errorGeneric);
						progressWheel.spin(false);
						enableConnectionButton(true);
					}

				});
	}

	/**
	 * Both outcomes of the WMS request start MainActivity and finish this activity. Only success
	 * stores the URL in the WMS instance, so after a failure that instance keeps whatever URL it
	 * already had.
	 */
	private void getWMSUrl() {
		// 900913: Web Mercator projection code
		manager.retrieveWMS(CacheStrategy.NO_CACHE, "900913",
				new CacheManager.CacheCallback<WMSFetchedEvent>() {

					@Override
					public void onRetrieveData(WMSFetchedEvent event,
							boolean fromCache) {
						WMS.getInstance().setUrl(event.getUrl());
						MainActivity_.intent(ConnectionActivty.this)
								.manifest(manifest).start();
						enableConnectionButton(true);
						finish();
					}

					@Override
					public void onDataNotRetrieved(Exception e) {
						Logger.info("failed load pwms");
						MainActivity_.intent(ConnectionActivty.this)
								.manifest(manifest).start();
						enableConnectionButton(true);
						finish();
					}
				});
	}

	private void setUpFocus() {
		// Sets the focus order so that moving down from the email field goes to the password
		// field.
		edit_mail.setNextFocusDownId(R.id.edit_password);
	}
}
