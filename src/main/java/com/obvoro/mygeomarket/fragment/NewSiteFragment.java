/*
 * Drives a two-field form, name and description, that either edits an existing site or starts
 * creating a new one. When a Site argument is present, the form is in edit mode and Next posts the
 * changed values to the server with siteSchema and siteId. Otherwise Next asks the server whether
 * the name is free, and this fragment receives the answer through its own CacheCallback methods.
 * It moves on to the location step only when the name is unused. Before a new, non-competitor site
 * is typed, the user's profile is fetched and a subscribe popup appears when the site quota is
 * reached. The progress wheel is started before each request and stopped in every success and
 * failure callback.
 */
package com.obvoro.mygeomarket.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ProfilFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.event.SiteNameExistFetchedEvent;
import com.obvoro.mygeomarket.core.model.Site;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.model.send.SiteRequest;
import com.obvoro.mygeomarket.core.rest.RestClientProxy;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FieldUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * <p/>
 * Ecran formulaire pour ajouter un site
 */
@EFragment(R.layout.fragment_new_site)
@OptionsMenu({R.menu.menu_next_form})
public class NewSiteFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<SiteNameExistFetchedEvent> {

    //Widget
    @ViewById
    EditText etName;
    @ViewById
    EditText etDescription;
    @ViewById
    IconButton buttonNext;
    @ViewById
    ProgressWheel progressWheel;
    @ViewById
    View progressView;
    @ViewById
    TextView tvSiteName;

    //Menu
    @OptionsMenuItem
    MenuItem actionCheck;

    //Api
    @Bean
    RestClientProxy restClientProxy;
    @Bean
    RestManager restManager;

    //Arguments
    @FragmentArg
    Site site;
    // Schema and id are only read in the edit branch of buttonNextClicked, where they go to
    // postSiteDetails with the updated Site.
    @FragmentArg
    String siteSchema;
    @FragmentArg
    String siteId;
    // When true, onResume empties both fields. openLocationFragment sets it to false so the typed
    // text is kept when this form resumes after the location step.
    @FragmentArg
    boolean isCleanForm;
    // When true, the profile quota check in afterViews is skipped and the name field is focused at
    // once.
    @FragmentArg
    protected boolean isNewCompetitor = false;

    //Variables
    private boolean editMode = false;

    // Runs once the widgets are bound, because NewSiteFragment_.onViewChanged calls it. A non-null
    // site argument switches to edit mode and pre-fills the fields. The Done key of the
    // description field submits the form exactly as the Next button does.
    @AfterViews
    public void afterViews() {
        setFont();
        if (site != null) {
            editMode = true;
            etName.setText(site.getName());
            etDescription.setText(site.getDescription());
        }
        etDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buttonNextClicked();
                    return true;
                }
                return false;
            }
        });
        // Only a brand-new own site needs the quota check. Competitors and edits skip the network
        // call and go straight to focusing the name field.
        if (!isNewCompetitor && !editMode) {
            User user = UserCache.getInstance(getActivity()).getUser();
            progressWheel.spin(true, progressView);

            //Le nombre de site total que l'utilisateur peut ajouter
            restManager.retrieveProfil(CacheStrategy.NO_CACHE, user.getLogin(), user.getAuth_token(), new CacheManager.CacheCallback<ProfilFetchedEvent>() {
                @Override
                public void onRetrieveData(ProfilFetchedEvent profilFetchedEvent, boolean fromCache) {
                    Logger.info("retrieve load profil");
                    // A null event or profile shows neither popup nor focus but still stops the
                    // spinner. When nb_sites_max equals nb_sites, for example 3 and 3, the
                    // subscribe popup opens; 2 of 3 focuses the name field instead.
                    if (profilFetchedEvent != null && profilFetchedEvent.getProfil() != null) {
                        //Si le nombre de site enregistré est égal au nombre de site max, afficher un popup
                        if (profilFetchedEvent.getProfil().getNb_sites_max() == profilFetchedEvent.getProfil().getNb_sites()) {
                            showPopupSubscribe();
                        } else {
                            requestFocus();
                        }
                    }
                    progressWheel.spin(false, progressView);
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    Logger.info("failed load profil");
                    progressWheel.spin(false, progressView);
                    // getString and the activity-based calls need the fragment to be attached. The
                    // connection-lost helper is tried first, and the no-connection toast is shown
                    // only when it returns false.
                    if (isAdded()) {
                        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                            ToastUtils.showMessage(getActivity(), getString(R.string.no_connection));
                        }
                    }
                }
            });
        } else {
            requestFocus();
        }
    }

    // Focuses the name field and asks the input method to show the keyboard implicitly. The two
    // null checks make this a no-op once the view is destroyed or the fragment is detached.
    @UiThread
    public void requestFocus() {
        if (etName != null) {
            etName.requestFocus();
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    // Starts the subscription screen, then calls deleteFragments(1).
    @UiThread
    public void openSubscribeActivity() {
        startActivity(SubscribeActivity_.intent(getActivity()).get());
        deleteFragments(1);
    }

    @UiThread
    public void showPopupSubscribe() {
        if (getActivity() != null) {
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
            dialog.setTitleAlert(getString(R.string.site_limite));
            dialog.setTextAlert(getString(R.string.site_limite_subscribe));
            dialog.setYesSubscribe(true);
            // Any dismissal leads to the subscription screen, not only the Yes button. The dismiss
            // listener is what opens it, and Yes merely dismisses the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    openSubscribeActivity();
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
    }

    @OptionsItem
    public void actionCheck() {
        buttonNextClicked();
    }

    // Shared by the Next button, the toolbar check item and the Done key. It returns without doing
    // anything else when FieldUtils rejects the name.
    @Click
    public void buttonNextClicked() {
        hideSoftKeyboard(etName, etDescription);
        //Check the site name field
        if (!FieldUtils.isSiteNameOk(getActivity(), etName.getText().toString())) {
            return;
        }

        //Si on est en edition
        if (editMode && !etName.getText().toString().isEmpty()) {
            // The Site argument is updated in place and posted. On success the fragment calls
            // deleteFragments(1); on failure the form stays open with the typed values.
            progressWheel.spin(true, progressView);
            site.setName(etName.getText().toString());
            site.setDescription(etDescription.getText().toString());
            restManager.postSiteDetails(CacheStrategy.NO_CACHE, siteSchema, new SiteRequest(site), siteId, new CacheManager.CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent responseFetchedEvent, boolean fromCache) {
                    Logger.info("change OK");
                    progressWheel.spin(false, progressView);
                    deleteFragments(1);
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    Logger.info("change NOT OK");
                    progressWheel.spin(false, progressView);
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
                        //Si l'erreur est site deja enregistré dans la bdd
                        if (exception instanceof ResponseException && ((ResponseException) exception).getStatus() == 917) {
                            ToastUtils.showMessage(getActivity(), getString(R.string.name_already_exist));
                        } else {
                            ToastUtils.showMessage(getActivity(), R.string.rest_errorGeneric);
                        }
                    }
                }
            });
            //Ajout d'un site ou d'un concurent
        } else if (!etName.getText().toString().isEmpty()) {
            // In creation mode the availability check runs on a background task. Its answer
            // arrives in this fragment's onRetrieveData or onDataNotRetrieved, which also stop the
            // spinner started here.
            progressWheel.spin(true, progressView);
            nameIsAvailable(etName.getText().toString());
        } else {
            // Reached for an empty name in either mode, as long as FieldUtils.isSiteNameOk
            // accepted it. It shows a short toast and sends no request.
            Toast.makeText(getActivity(), getString(R.string.new_site_name_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gestion du design
     */
    private void setFont() {
        final FontUtils.FontType type = FontUtils.FontType.HELVETICA_LIGHT;
        FontUtils.setFont(type, new TextView[]{etName, etDescription, buttonNext});
    }

    // Passes this fragment itself as the callback, so the result is handled by the CacheCallback
    // methods below. NewSiteFragment_ runs the call under the task id nameIsAvailable.
    @Background(id = "nameIsAvailable")
    public void nameIsAvailable(String name) {
        restManager.nameIsAvailable(CacheStrategy.NO_CACHE, name, this);
    }

    // Builds a fresh Site from the typed text for the location step instead of reusing the site
    // argument. Clearing isCleanForm keeps the fields filled when this screen resumes.
    @UiThread
    public void openLocationFragment() {
        hideSoftKeyboard(etName, etDescription);
        Site site = new Site();
        site.setName(etName.getText().toString());
        site.setDescription(etDescription.getText().toString());
        isCleanForm = false;
        startFragment(NewSiteLocationFragment_.builder().site(site), true);
    }

    @Override
    public boolean onBackPressed() {
        hideSoftKeyboard(etName, etDescription);
        return super.onBackPressed();
    }

    // Handles the name check started in nameIsAvailable. An unused name opens the location step
    // and a taken name shows a toast. A null event only stops the spinner.
    @Override
    public void onRetrieveData(SiteNameExistFetchedEvent siteNameExistFetchedEvent, boolean fromCache) {
        if (siteNameExistFetchedEvent != null) {
            if (!siteNameExistFetchedEvent.isExisted()) {
                openLocationFragment();
            } else {
                ToastUtils.showMessage(getActivity(), getString(R.string.name_already_exist));
            }
        }
        progressWheel.spin(false, progressView);
    }

    // For a failed name check, the connection-lost helper is tried first. Otherwise any exception
    // message is logged and a generic error toast is shown.
    @Override
    public void onDataNotRetrieved(Exception exception) {
        progressWheel.spin(false, progressView);
        if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception)) {
            if (exception != null) {
                Logger.error(exception.getMessage());
            }
            ToastUtils.showMessage(getActivity(), getString(R.string.rest_errorGeneric));
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @UiThread
    public void clear() {
        etDescription.setText("");
        etName.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // While isCleanForm is true, the form is emptied on every resume until
        // openLocationFragment resets the flag.
        if (isCleanForm) {
            etName.setText("");
            etDescription.setText("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // The null checks matter because NewSiteFragment_.onDestroyView has already set these view
    // references to null before onDestroy runs.
    @Override
    public void onDestroy() {
        if (etName != null) {
            etName.setText("");
        }
        if (etDescription != null) {
            etDescription.setText("");
        }
        super.onDestroy();
    }
}
