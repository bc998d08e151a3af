/*
 * Tests the account flows end to end, as a user would, through AppDriver. A new server is started
 * for each test and stopped after it. Each test types into fields, clicks views by id name or
 * plays drawer scripts. It then checks the top activity, alert texts, toasts, the stored account,
 * UserCache and the server's own answers to direct HTTP calls.
 */
package com.obvoro.mygeomarket;

import android.app.Activity;
import android.widget.CheckBox;
import android.webkit.WebView;

import com.obvoro.mygeomarket.activity.ConnectionActivty_;
import com.obvoro.mygeomarket.activity.CreateAccountActivity_;
import com.obvoro.mygeomarket.activity.MainActivity_;
import com.obvoro.mygeomarket.activity.WebViewActivity_;
import com.obvoro.mygeomarket.core.wms.WMS;
import com.obvoro.mygeomarket.utils.AccountManager;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, sign in, forgotten password, new account and sign-out, through the app's screens against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * This account is one the server accepts: signing in with it reaches MainActivity_.
     */
    private static final String MAIL = "claire.martin@example.com";
    private static final String PASSWORD = "Secret123";
    /**
     * The page the terms link must load inside the app's WebView.
     */
    private static final String CGU = "https://www.shop-portal.example/cgu-sitemanager.html";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // A new driver for each test starts its own server, so no server state carries over
        // between tests.
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port for the next test's driver, which reuses the same
        // port.
        driver.stop();
    }

    @Test
    public void startWithASavedAccountSignsInAndOpensTheSiteList() {
        // The saved account and the subscription flag are set before launch, so the app must sign
        // in by itself and then clear the flag.
        AccountManager.saveAccount(driver.app, MAIL, PASSWORD);
        SettingsUtils.setUserSubscription(driver.app, true);
        Activity top = driver.launch();
        assertFalse(SettingsUtils.getUserSubscription(driver.app));
        assertTrue(top instanceof MainActivity_);
        assertTrue(AppDriver.texts(top.getWindow().getDecorView()).contains("Boulangerie Bellecour"));
        assertEquals(MAIL, UserCache.getInstance(driver.app).getUser().getLogin());
        assertTrue(WMS.getInstance().getUrl().startsWith(driver.server.url()));
    }

    @Test
    public void signInShowsTheServerErrorThenOpensTheMainScreen() {
        // signIn launches the app again on each call, so every attempt starts from the connection
        // screen.
        driver.signIn(MAIL, "Wrong123");
        assertTrue(driver.top() instanceof ConnectionActivty_);
        assertEquals(driver.app.getString(R.string.failed_password), driver.text("text_alert"));
        driver.signIn("nobody@example.com", PASSWORD);
        assertEquals(driver.app.getString(R.string.failed_email), driver.text("text_alert"));

        assertTrue(driver.signIn(MAIL, PASSWORD) instanceof MainActivity_);
        assertEquals(MAIL, AccountManager.getAccount(driver.app).get(AccountManager.ACCOUNT_USERNAME));
    }

    @Test
    public void forgottenPasswordAsksTheServer() {
        driver.launch();
        askNewPassword("nobody@example.com");
        assertEquals(driver.app.getString(R.string.wrong_mail_address), ShadowToast.getTextOfLatestToast());
        askNewPassword(MAIL);
        assertEquals(driver.app.getString(R.string.password_reset_suceed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAccountPostsItAndTheServerAnswerIsShown() {
        driver.launch();
        driver.click("connection_account");
        assertTrue(driver.top() instanceof CreateAccountActivity_);
        driver.click("tvCGU");
        assertTrue(driver.top() instanceof WebViewActivity_);
        assertEquals(CGU, shadowOf((WebView) driver.view("webView")).getLastLoadedUrl());
        // The terms open inside the app, so no intent for another app was recorded.
        assertTrue(driver.external.isEmpty());
        // Finishing the WebView screen brings the form back on top, since top() skips finishing
        // activities.
        driver.top().finish();

        // The confirmation Petit2025 differs from the typed password Petit2024, so the form
        // refuses it locally with a toast and posts nothing.
        fillAccount("lea.petit@example.com", "Fleurs Petit", "Petit2025");
        driver.click("buttonValidate");
        assertEquals(driver.app.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        // A blank company passes the form's length check; the server refuses it.
        assertEquals(driver.app.getString(R.string.new_account_916), postAccount("lea.petit@example.com", "  "));
        // The address refused just before is accepted now that the company is filled in.
        assertEquals(driver.app.getString(R.string.confirm_ok), postAccount("lea.petit@example.com", "Fleurs Petit"));
        // Reusing an address the server already knows gives the new_account_913 text.
        assertEquals(driver.app.getString(R.string.new_account_913), postAccount(MAIL, "Fleurs Petit"));

        // The answer to a form left before it came opens no dialog on the closed screen.
        driver.click("connection_account");
        fillAccount("marc.petit@example.com", "Fleurs Petit", "Petit2024");
        // The count is taken now so that any dialog opened by the late answer would show as a
        // difference.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // leaveBeforeTheReply holds every background thread until the back press is done.
        assertTrue(driver.leaveBeforeTheReply("buttonValidate") instanceof ConnectionActivty_);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // fillAccount always types Petit2024 as the password, so the account created at 915 signs
        // in with it.
        assertTrue(driver.signIn("lea.petit@example.com", "Petit2024") instanceof MainActivity_);
    }

    @Test
    public void signOutEndsTheSessionAndForgetsTheAccount() throws Exception {
        driver.signIn(MAIL, PASSWORD);
        // The token is kept to check afterwards that the server no longer accepts it.
        String token = UserCache.getInstance(driver.app).getUser().getAuth_token();
        // The sign-out must delete this file from the external cache.
        File cached = new File(driver.app.getExternalCacheDir(), "photo.jpg");
        assertTrue(cached.createNewFile());
        // Opens the drawer and taps its sign-out entry by its shown text.
        driver.run("menu:home;tap:Déconnexion");
        assertEquals(driver.app.getString(R.string.action_disconnect), driver.text("text_alert"));
        assertTrue(driver.click("yes") instanceof ConnectionActivty_);
        // After sign-out the stored username is read back as an empty string.
        assertEquals("", AccountManager.getAccount(driver.app).get(AccountManager.ACCOUNT_USERNAME));
        assertNull(UserCache.getInstance(driver.app).getUser());
        assertFalse(cached.exists());
        // The old session's token now gets 403 from the profile call, so the session ended on the
        // server too, not only in the app.
        HttpURLConnection profile = (HttpURLConnection) new URL(driver.server.url() + "/api/profile?auth_user="
                + URLEncoder.encode(MAIL, "UTF-8") + "&auth_token=" + token).openConnection();
        assertEquals(403, profile.getResponseCode());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSendsBackToTheConnectionScreen() throws Exception {
        driver.signIn(MAIL, PASSWORD);
        // The session ends elsewhere, e.g. signed out from another device.
        assertEquals(200, driver.open("DELETE", "/log/" + MAIL).getResponseCode());
        // Opening the account page makes a call that the server no longer answers for this
        // session.
        driver.run("menu:home;tap:Mon compte");
        assertEquals(driver.app.getString(R.string.connection_lost), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof ConnectionActivty_);
        assertEquals("", AccountManager.getAccount(driver.app).get(AccountManager.ACCOUNT_USERNAME));
    }

    // ---------------------------------------------------------------------------------------------

    private void askNewPassword(String mail) {
        // The forgotten-password dialog holds the edit_alert field and the yes button.
        driver.click("forgot_password");
        driver.type("edit_alert", mail);
        driver.click("yes");
    }

    /**
     * The password is always Petit2024, and only the confirmation varies, so a caller can make the
     * two differ.
     */
    private void fillAccount(String mail, String company, String confirm) {
        driver.type("firstName", "Léa");
        driver.type("lastName", "Petit");
        driver.type("email", mail);
        driver.type("company", company);
        driver.type("password", "Petit2024");
        driver.type("confirmPassword", confirm);
        ((CheckBox) driver.view("cbCGU")).setChecked(true);
    }

    /** Opens the form from the connection screen, posts it and closes the server's answer; answers its text. */
    private String postAccount(String mail, String company) {
        // After a local refusal the form is still on top, so it is opened again only from the
        // connection screen.
        if (!(driver.top() instanceof CreateAccountActivity_)) {
            driver.click("connection_account");
        }
        fillAccount(mail, company, "Petit2024");
        driver.click("buttonValidate");
        String text = driver.text("text_alert");
        // Closing the answer must return to the connection screen, where the next call opens the
        // form again.
        assertTrue(driver.click("yes") instanceof ConnectionActivty_);
        return text;
    }
}
