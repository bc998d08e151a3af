/*
 * Startup screen that runs a chain of requests to decide which screen opens next. Once views are
 * bound it sets the fonts and colour, checks Play Services and fetches the manifest. After that,
 * tryConnection logs in with the saved account, getProfil stores the subscription flag, and
 * getWMSUrl sets the map URL before opening MainActivity_ with the manifest. A blank saved
 * username, a failed login or a failed profile fetch sends the user to ConnectionActivty_ instead.
 * A failed manifest fetch shows a popup whose button closes this screen. The manifest field
 * carries the fetched manifest from the first step to whichever activity is opened, and each path
 * that opens an activity finishes this one.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ManifestFetchedEvent;
import com.obvoro.mygeomarket.core.event.ProfilFetchedEvent;
import com.obvoro.mygeomarket.core.event.UserFetchedEvent;
import com.obvoro.mygeomarket.core.event.WMSFetchedEvent;
import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.core.wms.WMS;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.utils.AccountManager;
import com.obvoro.mygeomarket.utils.CustomStyle;
import com.obvoro.mygeomarket.utils.DeviceUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Activty splashscreen !
 */
@EActivity(R.layout.layout_splash)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashscreenActivity extends Activity {

    /**
     * Filled in the subclass's init_, before onCreate, so it is ready when afterViews starts the
     * requests.
     */
    @Bean
    RestManager manager;
    /**
     * Set by the manifest callback and passed as an extra to whichever activity comes next.
     */
    Manifest manifest;

    @ViewById
    View layout;

    /**
     * Called through the subclass's onViewChanged once the splash layout is set.
     */
    @AfterViews
    void afterViews() {
        // set font
        FontUtils.initFont(this);
        CustomStyle.initColor(R.color.color_2);

        Logger.info("retrieveManifest");

        // When the Play Services check returns false, no request is made, and this activity
        // neither navigates nor finishes here.
        if(DeviceUtils.checkPlayServices(this, getString(R.string.playservices_update))) {
            manager.retrieveManifest(CacheStrategy.NO_CACHE_BUT_SAVED, new CacheManager.CacheCallback<ManifestFetchedEvent>() {

                @Override
                public void onRetrieveData(ManifestFetchedEvent event, boolean isFromCache) {
                    Logger.info("retrieveManifest");
                    manifest = event.getManifest();

                    // Login is attempted only after the manifest has arrived, so later screens on
                    // this path receive a fetched manifest.
                    tryConnection();
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    Logger.error("onDataNotRetrieved MANIFEST ", e);
                    // showPopup is a @UiThread method, so the subclass dispatches the dialog to
                    // the main thread.
                    showPopup();
                }

            });
        }

    }

    // Fonction de lancement de l'application
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started here, before the subclass sets the layout, so it is running
        // before afterViews sends any request.
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Try connection with check account
     */
    private void tryConnection() {
        // The stored account map is read once and shared by the login call and the success
        // callback that saves the account again.
        final Map<String, String> map = AccountManager.getAccount(SplashscreenActivity.this);
        // A blank saved username means no stored account, so no login is tried and the connection
        // screen opens with the manifest.
        if(map.get("ACCOUNT_USERNAME").isEmpty()) {
            ConnectionActivty_.intent(SplashscreenActivity.this)
                    .manifest(manifest)
                    .start();
            // Finishing removes the splash screen, so pressing back does not return to it.
            finish();
        } else {
            Logger.info("connection");
            manager.connection(CacheStrategy.NO_CACHE,
                    map.get("ACCOUNT_USERNAME"),
                    map.get("ACCOUNT_PASSWORD"),
                    new CacheManager.CacheCallback<UserFetchedEvent>() {
                        @Override
                        public void onRetrieveData(UserFetchedEvent event, boolean fromCache) {
                            Logger.info("onRetrieveData "+event);
                            // set cache
                            UserCache.getInstance(SplashscreenActivity.this).setUser(event.getUser());
                            // The credentials are saved again only after a successful login.
                            AccountManager.saveAccount(SplashscreenActivity.this,
                                    map.get("ACCOUNT_USERNAME"),
                                    map.get("ACCOUNT_PASSWORD").toString()
                            );

                            // on recupere l'abonnement utilisateur
                            getProfil(event.getUser());
                        }

                        @Override
                        public void onDataNotRetrieved(Exception e) {
                            Logger.error("onDataNotRetrieved User ", e);

                            // On a failed login the same path is taken as for a blank username:
                            // the connection screen opens with the manifest, and the splash screen
                            // closes.
                            ConnectionActivty_.intent(SplashscreenActivity.this)
                                    .manifest(manifest)
                                    .start();
                            finish();
                        }
                    }
            );
        }
    }

    /**
     * Get user subscription
     * @param user {@link com.obvoro.mygeomarket.core.model.User}
     */
    private void getProfil(final User user) {
        // The profile is requested with the login and auth token of the user just returned by the
        // connection call.
        manager.retrieveProfil(CacheStrategy.NO_CACHE, user.getLogin(), user.getAuth_token(), new CacheManager.CacheCallback<ProfilFetchedEvent>() {
            @Override
            public void onRetrieveData(ProfilFetchedEvent event, boolean fromCache) {
                Logger.info("retrieve load profil");
                // If the event or its profile is null, nothing more happens. No activity is
                // started and the splash screen stays open.
                if(event!= null && event.getProfil()!= null) {
                    Profil profil = event.getProfil();
                    // The subscription flag is stored in settings before tracking and the WMS
                    // request, so the main screen can read it.
                    SettingsUtils.setUserSubscription(SplashscreenActivity.this, profil.isSubscription());
                    // Only the tracking label differs between subscribed and unsubscribed users;
                    // both branches go on to getWMSUrl.
                    if(profil.isSubscription()) {
                        // tracking
                        TrackerCustom.getInstance(SplashscreenActivity.this).trackSubscription(user, "Connexion avec abonnement");
                    } else {
                        TrackerCustom.getInstance(SplashscreenActivity.this).trackSubscription(user, "Connexion sans abonnement");
                    }
                    getWMSUrl();
                }
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                Logger.info("failed load profil");

                // A failed profile fetch shows a generic error toast, then falls back to the
                // connection screen.
                ToastUtils.showMessage(SplashscreenActivity.this, R.string.rest_errorGeneric);
                ConnectionActivty_.intent(SplashscreenActivity.this)
                        .manifest(manifest)
                        .start();
                finish();
            }
        });
    }

    /**
     * Get WMS url
     */
    private void getWMSUrl() {
        // Passes the literal "900913" to retrieveWMS as given. Both callbacks end by opening the
        // main screen.
        manager.retrieveWMS(CacheStrategy.NO_CACHE, "900913", new CacheManager.CacheCallback<WMSFetchedEvent>() {
            @Override
            public void onRetrieveData(WMSFetchedEvent event, boolean fromCache) {
                // The URL is stored in the WMS instance before MainActivity_ starts, so it is set
                // by the time the main screen opens.
                WMS.getInstance().setUrl(event.getUrl());
                MainActivity_.intent(SplashscreenActivity.this)
                        .manifest(manifest)
                        .start();
                finish();
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                // A failed WMS fetch still opens the main screen. The WMS URL is left as it was.
                Logger.info("failed load pwms");
                // launch main
                MainActivity_.intent(SplashscreenActivity.this)
                        .manifest(manifest)
                        .start();
                finish();
            }
        });
    }

    /**
     * Picks the next screen from the cached user alone, with no manifest extra. The subclass runs
     * it on the main thread.
     */
    @UiThread
    protected void startMain() {
        User user = UserCache.getInstance(this).getUser();

        if(user!= null) {
            MainActivity_.intent(SplashscreenActivity.this).start();
        } else {
            ConnectionActivty_.intent(SplashscreenActivity.this).start();
        }
        finish();
    }

    @UiThread
    public void showPopup() {
        // The dialog offers only a yes button, and pressing it finishes this activity.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleAlert(getString(R.string.splash_no_connection_title));
        dialog.setTextAlert(getString(R.string.splash_no_connection_description));
        dialog.setYesButton(true);
        dialog.onYesClicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog.show();
    }
}
