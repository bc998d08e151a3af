/*
 * Shows and edits the signed-in user's account profile. afterViews fetches the profile from
 * RestManager with no cache while a progress wheel spins, and setProfil then fills the name, mail
 * and organisation fields, the storage bar and the site-count line. The edit action flips
 * inEditMode, and setEditMode switches the first name, last name and organisation fields and the
 * check action together. Validating compares the edited text with the held Profil, checks it
 * through FieldUtils, writes it into that Profil and posts it. Until the first fetch succeeds
 * profil is null, and validation returns at once.
 */
package com.obvoro.mygeomarket.fragment;

import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.IconButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ProfilFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.ui.view.TextToEditView;
import com.obvoro.mygeomarket.utils.AnimationUtils;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.FieldUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.SizeBytesUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_account)
public class MyAccountFragment extends AbstractModuleFragment implements TextToEditView.OnSwitchClickListener
{
    @ViewById
    ProgressWheel progressWheel;
    
    @ViewById
    View progressView;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    TextView title;

    @ViewById
    IconButton buttonValidate;
    
    @ViewById
    IconButton buttonSubscribe;

    @ViewById
    TextToEditView firstName;

    @ViewById
    TextToEditView lastName;

    @ViewById
    TextToEditView mail;

    @ViewById
    TextToEditView organisation;

    @ViewById
    TextView usedSpace;

    @ViewById
    TextView siteLimit;

    @ViewById
    TextView expirationDate;
    
    @ViewById
    ScrollView scrollView;
    
    @ViewById
    LinearLayout llSubscribe;

    @OptionsMenuItem
    MenuItem actionEdit;

    @OptionsMenuItem
    MenuItem actionCheck;

    @Bean
    RestManager manager;

    /**
     * Set by setProfil and used as the baseline for change detection; the save path edits this
     * same object before posting it.
     */
    private Profil profil;

    /**
     * Read by actionEdit to toggle and by onPrepareOptionsMenu to decide whether the check action
     * is visible.
     */
    private boolean inEditMode = false;

    /**
     * Read once from resources in afterViews; onSwitch uses it as the slide distance for the
     * validate button.
     */
    private int buttonValidateHeight;

    @AfterViews
    void afterViews()
    {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT,
                new TextView[]{title, usedSpace, expirationDate, siteLimit});

        // Capital-letter input matches the upper-casing that buttonValidateClicked applies when
        // saving the last name.
        lastName.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        buttonValidateHeight = (int) getActivity().getResources().getDimension(R.dimen.button_validate_height);

        // The cached user supplies the login and auth token for the profile request below.
        User user = UserCache.getInstance(getActivity()).getUser();
        
        // INVISIBLE hides the subscribe row but keeps its space in the layout.
        if(SettingsUtils.getUserSubscription(getActivity()))
        {
            llSubscribe.setVisibility(View.INVISIBLE);
        }

        // Both callbacks below stop the wheel, so it spins only while the request is pending.
        progressWheel.spin(true, progressView);

        manager.retrieveProfil(CacheStrategy.NO_CACHE, user.getLogin(), user.getAuth_token(),
                new CacheManager.CacheCallback<ProfilFetchedEvent>()
                {
                    @Override
                    public void onRetrieveData(ProfilFetchedEvent event, boolean update)
                    {
                        Logger.info("retrieve load profil");
                        // Only an event carrying a profile fills the views; otherwise the wheel
                        // stops and the fields stay empty.
                        if (event != null && event.getProfil() != null)
                        {
                            setProfil(event.getProfil());
                        }

                        progressWheel.spin(false, progressView);
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception)
                    {
                        Logger.info("failed load profil");
                        progressWheel.spin(false, progressView);
                        // Lets ConnectionUtils finish the activity when the exception shows a lost
                        // connection.
                        ConnectionUtils.finishIfConnectionLost(getActivity(), exception);
                    }
                });
    }

    @Click
    @UiThread
    public void buttonValidateClicked()
    {
        // There is no baseline to compare against before the first fetch, so clicks do nothing.
        if (profil == null)
        {
            return;
        }

        // no update => back to read mode
        if (TextUtils.equals(profil.getFirstname(), firstName.getEditText().getText().toString())
                && TextUtils.equals(profil.getLastname(), lastName.getEditText().getText().toString())
                && TextUtils.equals(profil.getLogin(), mail.getEditText().getText().toString())
                && TextUtils.equals(profil.getOrganisation(), organisation.getEditText().getText().toString()))
        {
            // All four values match the held profile, so the form returns to read mode without any
            // request.
            inEditMode = false;
            setEditMode(false);
        }
        else
        {
            // Each failed check returns while the form is still in edit mode, so profil is only
            // changed once all three checks pass.
            if (!FieldUtils.isFirstNameOk(getActivity(), firstName.getEditText().getText().toString()))
            {
                return;
            }

            if (!FieldUtils.isLastNameOk(getActivity(), lastName.getEditText().getText().toString()))
            {
                return;
            }

            if (!FieldUtils.isCompanyOk(getActivity(), organisation.getEditText().getText().toString()))
            {
                return;
            }

            // Profil is updated in place before the post, so if the request fails the held object
            // still has the edited values.
            profil.setLogin(mail.getText());
            profil.setFirstname(firstName.getEditText().getText().toString());
            profil.setOrganisation(organisation.getEditText().getText().toString());
            // The last name is stored and shown upper-cased, e.g. "dupont" becomes "DUPONT", so
            // the next comparison against profil sees equal text.
            profil.setLastname(lastName.getEditText().getText().toString().toUpperCase());
            lastName.setText(lastName.getEditText().getText().toString().toUpperCase());

            // The form goes back to read mode right away rather than waiting for the server
            // response.
            inEditMode = false;
            setEditMode(false);

            progressWheel.spin(true, progressView);

            manager.postProfil(CacheStrategy.NO_CACHE, profil, new CacheManager.CacheCallback<ResponseFetchedEvent>()
            {
                @Override
                public void onRetrieveData(ResponseFetchedEvent event, boolean update)
                {
                    progressWheel.spin(false, progressView);
                    Logger.info("data update %d", event.getResponse().getStatus());
                    ToastUtils.showMessage(getActivity(), R.string.profile_change_validate);
                }

                @Override
                public void onDataNotRetrieved(Exception exception)
                {
                    progressWheel.spin(false, progressView);
                    Logger.info("data NOT update ", exception);
                    // The error toast shows only when finishIfConnectionLost returns false.
                    if (!ConnectionUtils.finishIfConnectionLost(getActivity(), exception))
                    {
                        ToastUtils.showMessage(getActivity(), R.string.profile_change_error);
                    }
                }
            });
        }
    }

    @OptionsItem
    public void actionEdit()
    {
        // Toggling this way posts nothing; only buttonValidateClicked sends changes.
        inEditMode = !inEditMode;
        setEditMode(inEditMode);
    }

    @OptionsItem
    public void actionCheck()
    {
        // The check action takes the same path as the on-screen validate button.
        buttonValidateClicked();
    }

    @Override
    public void onSwitch()
    {
        AnimationUtils.setAnimationUp(buttonValidate, buttonValidateHeight);
    }

    /**
     * The check action is visible only while editing; mail is not among the switched fields.
     */
    public void setEditMode(boolean inEditMode)
    {
        if (inEditMode)
        {
            actionCheck.setVisible(true);
        }
        else
        {
            actionCheck.setVisible(false);
        }

        firstName.switchTextToEdit(inEditMode);
        lastName.switchTextToEdit(inEditMode);
        organisation.switchTextToEdit(inEditMode);
    }

    @UiThread
    public void setProfil(Profil profil)
    {
        this.profil = profil;
        firstName.setText(profil.getFirstname());
        lastName.setText(profil.getLastname());
        mail.setText(profil.getLogin());
        organisation.setText(profil.getOrganisation());

        // A disk size of -1 takes the unlimited branch: the text says unlimited and the bar is
        // hidden.
        if (profil.getDisk_size() != -1)
        {
            usedSpace.setText(getString(R.string.used_space,
                    SizeBytesUtils.tinyiestValue(profil.getUsed_size()),
                    SizeBytesUtils.tinyiestValue(profil.getDisk_size())));

            // Percentage of quota used, e.g. used 8 of disk 10 gives 80.0, which also crosses the
            // red threshold below.
            float progress = (profil.getUsed_size() / (float) profil.getDisk_size()) * 100f;

            // The int cast truncates, so 79.9 shows as 79.
            progressBar.setProgress((int) progress);

            if (progress >= 80)
            {
                // Nothing in this method sets the drawable back, so the red bar stays red for as
                // long as the bar is in use.
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_red));
            }
        }
        else
        {
            usedSpace.setText(getString(R.string.unlimited));
            progressBar.setVisibility(View.INVISIBLE);
        }

        // The content becomes visible only once a profile has been bound.
        scrollView.setVisibility(View.VISIBLE);

        String sLimit = getResources().getQuantityString(R.plurals.nb_sites, profil.getNb_sites(),
                profil.getNb_sites());

        // A max of -1 means no limit; either suffix is an HTML font fragment, which Html.fromHtml
        // renders when the text is set.
        if (profil.getNb_sites_max() != -1)
        {
            sLimit += "<font color='#f04c23'> / " + profil.getNb_sites_max() + " " + getString(R.string.maximum) + "</font>";
        }
        else
        {
            sLimit += "<font color='#f04c23'> / " + getString(R.string.unlimited2) + "</font>";
        }

        siteLimit.setText(Html.fromHtml(sLimit));
    }
    
    @Click
    public void buttonSubscribeClicked()
    {
        startActivity(SubscribeActivity_.intent(getActivity()).get());
    }

	@Override
	protected String getTitle() 
	{
		return null; 
	}
	
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        
        // Matched to the current edit mode every time the menu is prepared.
        actionCheck.setVisible(inEditMode);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_my_account, menu);
        // Looked up after inflating so the fields refer to the items in this menu.
        actionEdit = menu.findItem(R.id.actionEdit);
        actionCheck = menu.findItem(R.id.actionCheck);
    }

}
