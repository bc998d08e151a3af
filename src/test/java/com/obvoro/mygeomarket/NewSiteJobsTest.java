/*
 * Drives the screens for creating a site and for editing one, then checks the result both on
 * screen and in what the server lists afterwards. Each test gets a new AppDriver before it runs
 * and stops it after, so screens, sign-ins and server changes don't carry over between tests. The
 * server's geocoding supplies the coordinates and addresses the assertions expect. siteNamed finds
 * a created site, whose id isn't known in advance, by its name in the server's list.
 */
package com.obvoro.mygeomarket;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.fragment.NewSiteFragment;
import com.obvoro.mygeomarket.fragment.SiteDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a site (name, location, map) and editing one through the same screens, against the server
 * stand-in and its geocoding of the seed's place list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class NewSiteJobsTest {

    /**
     * Replaced before every test by start(), and stopped after every test by stop().
     */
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
        driver.tapText(driver.app.getString(R.string.add_site));
        // Enters the name, moves on, fills in the four address fields, moves on again, then
        // validates.
        driver.run("etName=Boulangerie Verrerie;buttonNext;etAddress=5 Rue de la Verrerie;etPostalCode=75004;etCity=Paris;"
                + "etCountry=France;buttonNext;buttonValidate");

        // Looked up by name because the server assigns the new site's id.
        JsonNode site = siteNamed("Boulangerie Verrerie");
        assertEquals("Paris", site.path("city").asText());
        // The latitude comes from the server's geocoding of the entered address, not from the
        // user.
        assertEquals("48.859", site.path("y").asText());
        // The site list doesn't hold the full address, so the details endpoint is read using the
        // id found above.
        JsonNode address = driver.get("/sites/martin/" + site.path("id").asText()).path("site").path("address");
        assertEquals("5 Rue de la Verrerie", address.path("address1").asText());
        assertTrue(driver.shown() instanceof SiteDetailsFragment);
        assertEquals("5 Rue de la Verrerie, 75004 Paris", driver.text("tvAddress"));
    }

    @Test
    public void aNameUsedInTheSchemaIsRefused() {
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.run("menu:home;tap:Nouveau site");
        driver.type("etName", "Boulangerie Rivoli");
        driver.click("buttonNext");
        // The name of an existing site is refused with a toast after Next, and the screen stays on
        // the name step.
        assertEquals(driver.app.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.shown() instanceof NewSiteFragment);
    }

    @Test
    public void aFullQuotaOpensTheSubscribeScreenWhichStaysUnpaid() {
        // This account's quota is already full, so starting a new site opens the limit dialog
        // instead of the form.
        driver.signIn("nina.roux@example.org", "Roux-2024");
        driver.run("menu:home;tap:Nouveau site");
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(driver.app.getString(R.string.site_limite)));
        assertTrue(driver.click("yes") instanceof SubscribeActivity_);
        driver.click("buttonSubscribe");
        // Subscribing leaves the account unpaid, and the result text says so.
        assertEquals(driver.app.getString(R.string.subscription_unpaid), driver.text("tvSubscribeResult"));
    }

    @Test
    public void theEditActionRenamesAndMovesTheSiteToTheCurrentPosition() throws Exception {
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.tapText("Boulangerie Rivoli");
        assertEquals("Boulangerie Rivoli", driver.text("tvSiteName"));
        driver.menu(R.id.actionEdit);
        driver.type("etName", "Boulangerie du Louvre");
        driver.click("buttonNext");
        assertEquals("Boulangerie du Louvre", driver.text("tvSiteName"));

        driver.click("tvUpdateMapInfo");
        // Granted before the search is started, so the location request isn't refused.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        driver.click("layoutSearchLocation");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8691);
        here.setLongitude(2.3309);
        here.setTime(System.currentTimeMillis());
        // The simulated fix carries the current time, so it is taken as a recent position; settle
        // then lets the screen handle it.
        shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        driver.settle();
        driver.click("buttonNext");
        driver.click("buttonValidate");

        JsonNode site = driver.get("/sites/martin/101").path("site");
        assertEquals("Boulangerie du Louvre", site.path("name").asText());
        // Street and postal code are what the server's reverse geocoding gives for 48.8691,
        // 2.3309, replacing the site's former address.
        assertEquals("15 Rue de la Paix", site.path("address").path("address1").asText());
        assertEquals("75002", site.path("address").path("postal_code").asText());
        assertEquals("15 Rue de la Paix, 75002 Paris", driver.text("tvAddress"));
    }

    private JsonNode siteNamed(String name) throws Exception {
        // Walks the server's full site list; names are compared exactly.
        for (JsonNode site : driver.get("/sites").path("sites")) {
            if (site.path("name").asText().equals(name)) {
                return site;
            }
        }
        // Fails the test when no site has that name.
        throw new AssertionError("The server has no site " + name);
    }
}
