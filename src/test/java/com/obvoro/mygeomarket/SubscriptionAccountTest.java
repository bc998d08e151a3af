/*
 * Robolectric tests of the account screen and the subscribe flow. Each test builds its own
 * AppDriver, signs in with a seed account chosen for its case, and the @After method stops the
 * driver. Checks compare the texts under the account's scroll view, the subscribe block's
 * visibility, and toast and alert texts against the app's string resources. Two helpers act as a
 * second client: postSite creates sites over HTTP under the signed-in user's schema, and
 * serverProfile reads the profile the server stores.
 */
package com.obvoro.mygeomarket;

import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account screen with the server's profile, and subscribing, which the billing stand-in always answers
 * as unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionAccountTest {

    private AppDriver driver;

    /**
     * Only builds the driver, because the account to sign in with differs from test to test.
     */
    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void myAccountShowsTheServerProfileAndTheSubscribeBlockOfAnUnsubscribedUser() {
        driver.signIn("paul.durand@example.com", "Durand2024");
        // Goes to the account screen through the home menu's Mon compte entry.
        driver.run("menu:home;tap:Mon compte");
        // The used-space line is formatted from the app's own string with 968 O and 100 Mo, so the
        // check follows that resource's wording.
        assertTrue(AppDriver.texts(driver.view("scrollView")).containsAll(Arrays.asList("Paul", "DURAND",
                "paul.durand@example.com", "Boulangeries Martin", "1 site / 5 maximum",
                driver.app.getString(R.string.used_space, "968 O", "100 Mo"))));
        // Paul is not subscribed, so the subscribe block is visible.
        assertEquals(View.VISIBLE, driver.view("llSubscribe").getVisibility());

        // Marks the user as subscribed in the local settings only. Leaving for Mes sites and
        // coming back builds the account screen again, and the block must then be INVISIBLE.
        SettingsUtils.setUserSubscription(driver.app, true);
        driver.run("menu:home;tap:Mes sites;menu:home;tap:Mon compte");
        assertEquals(View.INVISIBLE, driver.view("llSubscribe").getVisibility());
    }

    @Test
    public void firstSignInWithAnIncompleteProfileOpensMyAccountWhichSavesTheProfile() throws Exception {
        driver.signIn("hugo.blanc@example.net", "Blanc2024");
        // Hugo's profile is incomplete, so signing in lands straight on his account screen, which
        // shows his mail.
        assertTrue(AppDriver.texts(driver.view("scrollView")).contains("hugo.blanc@example.net"));
        driver.menu(R.id.actionEdit);
        // The organisation field is an included layout whose edit_text child takes the typing.
        EditText organisation = (EditText) driver.view("organisation").findViewById(R.id.edit_text);
        organisation.setText("X");
        driver.menu(R.id.actionCheck);
        // One letter is below the allowed length, so the toast is the company error formatted with
        // 2 and 100.
        assertEquals(driver.app.getString(R.string.field_company_error, 2, 100), ShadowToast.getTextOfLatestToast());

        organisation.setText("Atelier Blanc");
        driver.menu(R.id.actionCheck);
        // A valid name is saved: the toast confirms it and the server's profile holds the name.
        assertEquals(driver.app.getString(R.string.profile_change_validate), ShadowToast.getTextOfLatestToast());
        assertEquals("Atelier Blanc", serverProfile().path("organisation").asText());
    }

    @Test
    public void subscribingIsAnsweredUnpaidAndTheAccountStaysUnsubscribed() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.run("menu:home;tap:Mon compte");
        // The account's subscribe button must lead to SubscribeActivity_, whose own subscribe
        // button is tapped next.
        assertTrue(driver.click("buttonSubscribe") instanceof SubscribeActivity_);
        driver.click("buttonSubscribe");
        assertEquals(driver.app.getString(R.string.subscription_unpaid), driver.text("tvSubscribeResult"));
        // Neither the local setting nor the server's profile flag may turn true after the unpaid
        // answer.
        assertFalse(SettingsUtils.getUserSubscription(driver.app));
        assertFalse(serverProfile().path("subscription").asBoolean());
    }

    @Test
    public void theDrawerFooterTheConnectionScreenAndTheQuotaPopupsOpenTheSubscribeScreen() throws Exception {
        // Before any sign-in, the subscription view must open the subscribe screen, which is then
        // finished before the next step.
        driver.launch();
        assertTrue(driver.click("subscription") instanceof SubscribeActivity_);
        driver.top().finish();

        driver.signIn("nina.roux@example.org", "Roux-2024");
        assertTrue(driver.click("buttonSubscribe") instanceof SubscribeActivity_);
        driver.top().finish();
        driver.run("menu:home;tap:Nouveau site");
        // For Nina, starting a new site shows the site-limit alert, and its yes opens the
        // subscribe screen.
        assertEquals(driver.app.getString(R.string.site_limite_subscribe), driver.text("text_alert"));
        assertTrue(driver.click("yes") instanceof SubscribeActivity_);
    }

    @Test
    public void aNewSiteRefusedWith402Code980ShowsTheSubscribePopup() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.run("menu:home;tap:Nouveau site");
        // Fills the first two steps of the new-site form but holds back the final validate.
        driver.type("etName", "Boulangerie Nantes");
        driver.click("buttonNext");
        driver.type("etCity", "Nantes");
        driver.type("etCountry", "France");
        driver.click("buttonNext");
        // Meanwhile the quota of 5 sites is filled from elsewhere.
        for (int i = 0; i < 3; i++) {
            // Each site posted from outside must be accepted with status 200, so the quota is used
            // up before the app sends its own request.
            assertEquals(200, postSite("Site " + i));
        }
        driver.click("buttonValidate");
        // The refused request must bring up the feature_subscribe alert, whose yes leads to the
        // subscribe screen.
        assertEquals(driver.app.getString(R.string.feature_subscribe), driver.text("text_alert"));
        assertTrue(driver.click("yes") instanceof SubscribeActivity_);
    }

    // ---------------------------------------------------------------------------------------------

    /** Creates a site with the signed-in user's session, as another device would; answers the HTTP status. */
    private int postSite(String name) throws Exception {
        // The schema in the path comes from the cached user, so the site lands in the same account
        // the app is using.
        HttpURLConnection connection = driver.open("POST", "/sites/" + UserCache.getInstance(driver.app).getUser().getSchema());
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        // x is sent as 2.35 and y as 48.85, both as JSON strings.
        out.write(("{\"site\":{\"name\":\"" + name + "\",\"x\":\"2.35\",\"y\":\"48.85\"}}").getBytes("UTF-8"));
        out.close();
        // Reading the response code sends the request, and the status goes back to the caller to
        // assert.
        return connection.getResponseCode();
    }

    /** The profile the server holds for the signed-in user, read with the user's session. */
    private JsonNode serverProfile() throws Exception {
        // If the answer holds no profile array, path gives a missing node, get(0) returns null,
        // and the callers' path calls then throw.
        return driver.get("/profile").path("profile").get(0);
    }
}
