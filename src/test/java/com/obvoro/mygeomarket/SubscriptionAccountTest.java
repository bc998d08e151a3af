package com.obvoro.mygeomarket;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.core.model.MenuItemEnum;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: the account screen with the server's profile, and subscribing, which the billing stand-in always answers
 * as unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionAccountTest {

    private AppDriver driver;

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
        openDrawerRow(MenuItemEnum.MY_ACCOUNT);
        assertTrue(AppDriver.texts(driver.view("scrollView")).containsAll(Arrays.asList("Paul", "DURAND",
                "paul.durand@example.com", "Boulangeries Martin", "1 site / 5 maximum",
                driver.app.getString(R.string.used_space, "968 O", "100 Mo"))));
        assertEquals(View.VISIBLE, driver.view("llSubscribe").getVisibility());

        SettingsUtils.setUserSubscription(driver.app, true);
        openDrawerRow(MenuItemEnum.SITES);
        openDrawerRow(MenuItemEnum.MY_ACCOUNT);
        assertEquals(View.INVISIBLE, driver.view("llSubscribe").getVisibility());
    }

    @Test
    public void firstSignInWithAnIncompleteProfileOpensMyAccountWhichSavesTheProfile() throws Exception {
        Activity main = driver.signIn("hugo.blanc@example.net", "Blanc2024");
        assertTrue(AppDriver.texts(driver.view("scrollView")).contains("hugo.blanc@example.net"));
        shadowOf(main).clickMenuItem(R.id.actionEdit);
        EditText organisation = (EditText) driver.view("organisation").findViewById(R.id.edit_text);
        organisation.setText("X");
        shadowOf(main).clickMenuItem(R.id.actionCheck);
        driver.settle();
        assertEquals(driver.app.getString(R.string.field_company_error, 2, 100), ShadowToast.getTextOfLatestToast());

        organisation.setText("Atelier Blanc");
        shadowOf(main).clickMenuItem(R.id.actionCheck);
        driver.settle();
        assertEquals(driver.app.getString(R.string.profile_change_validate), ShadowToast.getTextOfLatestToast());
        assertEquals("Atelier Blanc", serverProfile().path("organisation").asText());
    }

    @Test
    public void subscribingIsAnsweredUnpaidAndTheAccountStaysUnsubscribed() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        openDrawerRow(MenuItemEnum.MY_ACCOUNT);
        assertTrue(driver.click("buttonSubscribe") instanceof SubscribeActivity_);
        driver.click("buttonSubscribe");
        assertEquals(driver.app.getString(R.string.subscription_unpaid), AppDriver.texts(driver.view("tvSubscribeResult")).get(0));
        assertFalse(SettingsUtils.getUserSubscription(driver.app));
        assertFalse(serverProfile().path("subscription").asBoolean());
    }

    @Test
    public void theDrawerFooterTheConnectionScreenAndTheQuotaPopupsOpenTheSubscribeScreen() throws Exception {
        driver.launch();
        assertTrue(driver.click("subscription") instanceof SubscribeActivity_);
        driver.top().finish();

        driver.signIn("nina.roux@example.org", "Roux-2024");
        assertTrue(driver.click("buttonSubscribe") instanceof SubscribeActivity_);
        driver.top().finish();
        openDrawerRow(MenuItemEnum.NEW_SITES);
        assertEquals(driver.app.getString(R.string.site_limite_subscribe), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(driver.settle() instanceof SubscribeActivity_);
    }

    @Test
    public void aNewSiteRefusedWith402Code980ShowsTheSubscribePopup() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        openDrawerRow(MenuItemEnum.NEW_SITES);
        driver.type("etName", "Boulangerie Nantes");
        driver.click("buttonNext");
        driver.type("etCity", "Nantes");
        driver.type("etCountry", "France");
        driver.click("buttonNext");
        // Meanwhile the quota of 5 sites is filled from elsewhere.
        for (int i = 0; i < 3; i++) {
            assertEquals(200, postSite("Site " + i));
        }
        driver.click("buttonValidate");
        assertEquals(driver.app.getString(R.string.feature_subscribe), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(driver.settle() instanceof SubscribeActivity_);
    }

    // ---------------------------------------------------------------------------------------------

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_alert)).getText().toString();
    }

    /** Creates a site with the signed-in user's session, as another device would; answers the HTTP status. */
    private int postSite(String name) throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        HttpURLConnection connection = (HttpURLConnection) new URL(driver.server.url() + "/api/sites/" + user.getSchema()
                + "?auth_user=" + URLEncoder.encode(user.getLogin(), "UTF-8") + "&auth_token=" + user.getAuth_token()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(("{\"site\":{\"name\":\"" + name + "\",\"x\":\"2.35\",\"y\":\"48.85\"}}").getBytes("UTF-8"));
        out.close();
        return connection.getResponseCode();
    }

    private void openDrawerRow(MenuItemEnum item) {
        ListView list = (ListView) driver.view("menu_listView");
        shadowOf(list).populateItems();
        int position = item.ordinal();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        driver.settle();
    }

    /** The profile the server holds for the signed-in user, read with the user's session. */
    private JsonNode serverProfile() throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        URL url = new URL(driver.server.url() + "/api/profile?auth_user=" + URLEncoder.encode(user.getLogin(), "UTF-8")
                + "&auth_token=" + user.getAuth_token());
        return new ObjectMapper().readTree(url.openStream()).path("profile").get(0);
    }
}
