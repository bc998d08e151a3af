/*
 * Hosts the navigation drawer and a single content container in which module fragments are
 * swapped. Once the views are bound, afterViews asks for runtime permissions, sets up the drawer
 * and the action bar, and picks the first screen: the account form on a first run with an
 * incomplete profile, otherwise the site list, with nothing added when restored fragments already
 * exist. Back presses, activity results and hardware-keyboard changes are passed down to module
 * fragments. Disconnection goes through a confirmation dialog and a server call, and on success or
 * on status 911 it wipes the local user, account and cache before returning to the connection
 * screen.
 */
package com.obvoro.mygeomarket.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Contact;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.fragment.AbstractModuleFragment;
import com.obvoro.mygeomarket.fragment.ListSiteFragment_;
import com.obvoro.mygeomarket.fragment.MyAccountFragment_;
import com.obvoro.mygeomarket.fragment.menu.NavigationDrawerFragment;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.AccountManager;
import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.CustomStyle;
import com.obvoro.mygeomarket.utils.FileUtils;
import com.obvoro.mygeomarket.utils.FirstTimeUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sliding_menu)
public class MainActivity extends AbstractActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, SearchView.OnQueryTextListener {

    public static final int PICK_COLLABORATOR = 2;

    public static final int PICK_COLLABORATOR_GROUP = 3;
    /**
     * Drawer position that onNavigationDrawerItemSelected treats as the disconnect entry.
     */
    public static final int POS_DISCONNECT = 5;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    @FragmentById(R.id.navigation_drawer)
    NavigationDrawerFragment mNavigationDrawerFragment;
    @Extra
    Manifest manifest;
    @ViewById
    ProgressWheel progressWheel;
    @Bean
    RestManager manager;
    @Bean
    ConnectionNetworkUtils connectionNetworkUtils;
    Contact newContact;
    /**
     * Mirrors the drawer state reported through onMenuOpen; isMenuOpen exposes it to other code.
     */
    private boolean isMenuOpen = false;

    @AfterViews
    void afterViews() {

        // Runtime permissions exist only from API 23, so older devices skip this; Android shows
        // prompts only for the permissions that have not been granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            "android.permission.READ_CONTACTS",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.CAMERA",
                    },
                    1);
        }
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout)
        );

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_background)));
        getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.log_mygeomarket_actionbar));
        // Clearing the title leaves only the logo on the action bar.
        getSupportActionBar().setTitle(null);

        // Colour the system action bar title, if the platform exposes it
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        // getIdentifier returns 0 when the platform has no such id, so the title view is looked up
        // only when the id exists, and it is still null-checked because the view may be absent.
        if (actionBarTitleId > 0)

        {
            TextView actionBarTitleView = (TextView) findViewById(actionBarTitleId);
            if (actionBarTitleView != null) {
                actionBarTitleView.setTextColor(Color.WHITE);
            }
        }
        // This single cached user drives both the first-screen choice and the Crashlytics identity
        // below.
        User user = UserCache.getInstance(MainActivity.this).getUser();
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            // Recreated: the restored fragments and their stack stay as they were.
        } else if (FirstTimeUtils.isFirstTime(MainActivity.this) &&
                (user.getFirstname().isEmpty() ||
                        user.getLastname().isEmpty() ||
                        user.getLogin().isEmpty() ||
                        user.getOrganisation().isEmpty())) {
            startFragment(MyAccountFragment_.builder(), true);
        } else {
            startFragment(ListSiteFragment_.builder(), true);
        }

        // Runs after the check, so the check above sees the state from before this launch.
        FirstTimeUtils.setFirstTime(MainActivity.this);
        crashLyticsLogUser(user);
        connectionNetworkUtils.launchIfWifi(this);
    }

    /**
     * Any failure, including null profile fields, is only logged, so crash reporting can never
     * stop startup. The login is used as both the identifier and the email, and the name reads
     * "First Last (Organisation)".
     */
    private void crashLyticsLogUser(User user) {
        try {
            Crashlytics.setUserIdentifier(user.getLogin());
            Crashlytics.setUserEmail(user.getLogin());
            Crashlytics.setUserName(user.getFirstname() + " " + user.getLastname() + " (" + user.getOrganisation() + ")");
        } catch (Exception ne) {
            Logger.info(ne.getMessage());
        }
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Receiver(actions = "upload")
    protected void onUpload(Intent intent) {
        if (this != null) {
            Crouton.makeText(this, getString(R.string.upload_in_progress), CustomStyle.getStyle()).show();
        }
    }

    @Receiver(actions = "upload_finish")
    protected void onUploadFinish(Intent intent) {
        if (this != null) {
            Crouton.makeText(this, getString(R.string.upload_finish), CustomStyle.getStyle()).show();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Only POS_DISCONNECT is handled; every other position is ignored here.
        switch (position) {
            case POS_DISCONNECT:
                prepareDisconnection();
                break;
        }
    }

    @Override
    public void onMenuOpen(boolean shown) {
        isMenuOpen = shown;

    }

    @Override
    public void onBackPressed() {
        // The order matters: an open drawer is closed first, then the current module fragment may
        // consume the press, and only then does the default back behaviour run.
        if (mNavigationDrawerFragment.isDrawerOpen() && mNavigationDrawerFragment.closeMenu()) {
            return;
        }
        AbstractModuleFragment moduleFragment = getCurrentModuleFragment();
        if (moduleFragment != null && moduleFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returning false from both query callbacks leaves SearchView's default handling in place.
     */
    public boolean onQueryTextChange(String newText) {
        return false;
    }


    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public Contact getNewContact() {
        return newContact;
    }

    public void setNewContact(Contact newContact) {
        this.newContact = newContact;
    }

    @UiThread
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are fanned out to every AbstractModuleFragment, because a fragment that started
        // a request through this activity would not otherwise receive them; null entries in the
        // list fail the instanceof test and are skipped.
        for (Fragment fragment: getSupportFragmentManager().getFragments()){
            if (fragment instanceof AbstractModuleFragment){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public boolean isMenuOpen() {
        return isMenuOpen;
    }
    @UiThread
    public void disconnect() {
        // Order: clear the cached user, launch the connection screen, remove the account, delete
        // cached files, and finish last so this context stays valid for the cleanup calls.
        UserCache.getInstance(this).remove();
        ConnectionActivty_.intent(this).start();
        AccountManager.removeAccount(this);
        FileUtils.deleteCacheDir(this);
        finish();
    }

    public void prepareDisconnection() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setIconAlert(getResources().getDrawable(R.drawable.infos));
        dialog.setTitleAlert(getString(R.string.menu_disconnect));
        dialog.setTextAlert(getString(R.string.action_disconnect));
        dialog.show();
        // The yes button is enabled only after show().
        dialog.setYesButton(true);
        dialog.onYesClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //disconnection
                dialog.dismiss();
                // The login is read from the cached user at click time, and NO_CACHE makes the
                // request go to the server.
                progressWheel.spin(true);
                manager.disconnect(CacheStrategy.NO_CACHE, UserCache.getInstance(MainActivity.this).getUser().getLogin(), new CacheManager.CacheCallback<ResponseFetchedEvent>() {

                    @Override
                    public void onRetrieveData(ResponseFetchedEvent object, boolean fromCacheload) {
                        // The spinner is stopped in both callbacks before anything else happens.
                        progressWheel.spin(false);
                        disconnect();
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {
                        progressWheel.spin(false);
                        // A null exception only stops the spinner. If the connection was lost,
                        // finishIfConnectionLost handles it. Otherwise status 910 shows an error
                        // toast, status 911 disconnects locally anyway, other statuses show
                        // nothing, and non-response exceptions show the no-connection message.
                        if (exception != null) {
                            if (!ConnectionUtils.finishIfConnectionLost(MainActivity.this, exception)) {
                                if (exception instanceof ResponseException) {
                                    ResponseException error = (ResponseException) exception;
                                    if (error.getStatus() == 910) {
                                        ToastUtils.showMessage(getBaseContext(), getString(R.string.disconect_error_910));
                                    }
                                    if (error.getStatus() == 911) {
                                        disconnect();
                                    }
                                } else {
                                    ToastUtils.showMessage(getBaseContext(), getString(R.string.no_connection));
                                }
                            }
                        }
                    }


                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        AbstractModuleFragment moduleFragment = getCurrentModuleFragment();
        if (moduleFragment == null) {
            return;
        }
        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is available, so the fragment receives
        // false; YES sends true, and an undefined value sends nothing.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            moduleFragment.onKeyboardEvent(false);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            moduleFragment.onKeyboardEvent(true);
        }
    }
}
