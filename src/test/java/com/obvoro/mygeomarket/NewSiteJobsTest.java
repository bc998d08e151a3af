package com.obvoro.mygeomarket;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.fragment.NewSiteFragment;
import com.obvoro.mygeomarket.fragment.SiteDetailsFragment;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: creating a site (name, location, map) and editing one through the same screens, against the server
 * stand-in and its geocoding of the seed's place list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class NewSiteJobsTest {

    /** Row of "New site" in the drawer (MenuItemEnum order). */
    private static final int DRAWER_NEW_SITE = 3;

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theAddRowCreatesTheSiteWithItsAddressAndOpensItsDetails() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        ListView list = (ListView) driver.view("listView");
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.settle();
        driver.type("etName", "Boulangerie Verrerie");
        driver.click("buttonNext");
        driver.type("etAddress", "5 Rue de la Verrerie");
        driver.type("etPostalCode", "75004");
        driver.type("etCity", "Paris");
        driver.type("etCountry", "France");
        driver.click("buttonNext");
        driver.click("buttonValidate");

        JsonNode site = siteNamed("Boulangerie Verrerie");
        assertEquals("Paris", site.path("city").asText());
        assertEquals("48.859", site.path("y").asText());
        JsonNode address = get("/sites/martin/" + site.path("id").asText()).path("site").path("address");
        assertEquals("5 Rue de la Verrerie", address.path("address1").asText());
        assertTrue(shown() instanceof SiteDetailsFragment);
        assertEquals("5 Rue de la Verrerie, 75004 Paris", ((TextView) driver.view("tvAddress")).getText().toString());
    }

    @Test
    public void aNameUsedInTheSchemaIsRefused() {
        driver.signIn("claire.martin@example.com", "Secret123");
        drawer(DRAWER_NEW_SITE);
        driver.type("etName", "Boulangerie Rivoli");
        driver.click("buttonNext");
        assertEquals(driver.app.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof NewSiteFragment);
    }

    @Test
    public void aFullQuotaOpensTheSubscribeScreenWhichStaysUnpaid() {
        driver.signIn("nina.roux@example.org", "Roux-2024");
        drawer(DRAWER_NEW_SITE);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(popup.getWindow().getDecorView()).contains(driver.app.getString(R.string.site_limite)));
        popup.findViewById(R.id.yes).performClick();
        assertTrue(driver.settle() instanceof SubscribeActivity_);
        driver.click("buttonSubscribe");
        assertEquals(driver.app.getString(R.string.subscription_unpaid),
                ((TextView) driver.view("tvSubscribeResult")).getText().toString());
    }

    @Test
    public void theEditActionRenamesAndMovesTheSiteToTheCurrentPosition() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        ListView list = (ListView) driver.view("listView");
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(2), 2, 2);
        driver.settle();
        assertEquals("Boulangerie Rivoli", ((TextView) driver.view("tvSiteName")).getText().toString());
        shadowOf(driver.top()).clickMenuItem(R.id.actionEdit);
        driver.settle();
        driver.type("etName", "Boulangerie du Louvre");
        driver.click("buttonNext");
        assertEquals("Boulangerie du Louvre", ((TextView) driver.view("tvSiteName")).getText().toString());

        driver.click("tvUpdateMapInfo");
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        driver.click("layoutSearchLocation");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8691);
        here.setLongitude(2.3309);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        driver.settle();
        driver.click("buttonNext");
        driver.click("buttonValidate");

        JsonNode site = get("/sites/martin/101").path("site");
        assertEquals("Boulangerie du Louvre", site.path("name").asText());
        assertEquals("15 Rue de la Paix", site.path("address").path("address1").asText());
        assertEquals("75002", site.path("address").path("postal_code").asText());
        assertEquals("15 Rue de la Paix, 75002 Paris", ((TextView) driver.view("tvAddress")).getText().toString());
    }

    private Fragment shown() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void drawer(int row) {
        ListView menu = (ListView) driver.view("menu_listView");
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(row), row, row);
        driver.settle();
    }

    private JsonNode siteNamed(String name) throws Exception {
        for (JsonNode site : get("/sites").path("sites")) {
            if (site.path("name").asText().equals(name)) {
                return site;
            }
        }
        throw new AssertionError("The server has no site " + name);
    }

    /** GET on the server's API with the app's session. */
    private JsonNode get(String path) throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        return new ObjectMapper().readTree(new URL(driver.server.url() + "/api" + path + "?auth_user="
                + URLEncoder.encode(user.getLogin(), "UTF-8") + "&auth_token=" + user.getAuth_token()));
    }
}
