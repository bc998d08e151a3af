/*
 * Robolectric tests of the site list and its search, deactivating and reactivating by long press,
 * the sort by inactive sites, the map's markers and a site's details. Each test starts from a
 * freshly signed-in AppDriver that the @After method stops. Checks read the app's views through
 * the driver and, where a change should reach the server, fetch the site's JSON under schema
 * martin and read its inactive flag. The private find helper walks a window's view tree to reach a
 * view by its type.
 */
package com.obvoro.mygeomarket;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.obvoro.mygeomarket.core.model.AddSiteList;
import com.obvoro.mygeomarket.fragment.SiteDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The site list, the sites map and a site's details, signed in with the seed account that holds
 * sites 101 (Rivoli, Paris) and 102 (Bellecour, Lyon), both active, and sees 103 (inactive) of its schema.
 * A phone-sized screen, so the map can frame the sites with the list's padding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SitesJobsTest {

    /**
     * A new driver is signed in before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void listShowsTheActiveSitesOfTheServerWithTheirNote() {
        // Gathers the texts shown under the list. Both active sites must be there, and inactive
        // Chartrons (103) must not.
        List<String> texts = AppDriver.texts(driver.view("listView"));
        assertTrue(texts.contains("Boulangerie Rivoli"));
        assertTrue(texts.contains("Boulangerie Bellecour"));
        assertFalse(texts.contains("Boulangerie Chartrons"));
        View row = driver.row("Boulangerie Bellecour");
        // Bellecour's rating bar must show exactly 3, with a tolerance of 0.
        assertEquals(3f, ((RatingBar) row.findViewById(R.id.list_item_site_ratingBar)).getRating(), 0f);
    }

    @Test
    public void searchWithNoMatchShowsOnlyTheAddRow() {
        // Takes the first SearchView in the top activity's window and sets the query without
        // submitting it (false).
        find(driver.top().getWindow().getDecorView(), SearchView.class).setQuery("zzz", false);
        driver.settle();
        // With no site matching zzz, the adapter keeps a single item: the AddSiteList entry.
        assertEquals(1, ((ListView) driver.view("listView")).getAdapter().getCount());
        assertTrue(((ListView) driver.view("listView")).getAdapter().getItem(0) instanceof AddSiteList);
    }

    @Test
    public void longPressThenDeactivateIsKeptByTheServer() throws Exception {
        // The long press opens the site's menu, where actionDesactivate is picked.
        driver.longPress("Boulangerie Rivoli");
        driver.menu(R.id.actionDesactivate);
        // The server's flag for 101 must now be true, and the list must have dropped the site.
        assertTrue(driver.get("/sites/martin/101").path("site").path("inactive").asBoolean());
        assertFalse(AppDriver.texts(driver.view("listView")).contains("Boulangerie Rivoli"));
    }

    @Test
    public void theInactiveSortThenLongPressActivatesTheSite() throws Exception {
        // Switches the list to the inactive sites so that Chartrons can be long-pressed.
        driver.menu(R.id.actionSort);
        driver.click("sortDesactivate");
        driver.longPress("Boulangerie Chartrons");
        driver.menu(R.id.actionDesactivate);
        // The same menu item used on an inactive site turns it back on, so the server's flag for
        // 103 is false.
        assertFalse(driver.get("/sites/martin/103").path("site").path("inactive").asBoolean());
    }

    @Test
    public void mapHoldsOneMarkerPerSiteAndOpensTheTappedSite() {
        driver.menu(R.id.actionMap);
        GoogleMap map = driver.map();
        // Two markers for the two active sites, 101 and 102; inactive 103 has none.
        assertEquals(2, map.getMarkers().size());

        // After the first marker is tapped, the title shown is kept, so it can be compared with
        // the name on the details that map_open leads to.
        map.performMarkerClick(map.getMarkers().get(0));
        driver.settle();
        String name = driver.text("list_item_site_title");
        driver.click("map_open");
        assertTrue(driver.shown() instanceof SiteDetailsFragment);
        assertEquals(name, driver.text("tvSiteName"));
    }

    @Test
    public void detailsShowTheServerSiteAndStartTheOtherApps() throws Exception {
        driver.tapText("Boulangerie Rivoli");
        assertEquals("10 Rue de Rivoli, 75004 Paris", driver.text("tvAddress"));
        View contact = driver.view("layoutListUsefulContacts2");
        assertTrue(AppDriver.texts(contact).contains("Marc LEFEBVRE"));

        // The location, phone and mail taps each start another app. The driver keeps those intents
        // in external, and their data URIs are compared below.
        driver.click("pictoLocalisation");
        contact.findViewById(R.id.phoneCallLayout).performClick();
        contact.findViewById(R.id.layoutMail).performClick();
        driver.settle();
        List<String> uris = new ArrayList<>();
        for (Intent intent : driver.external) {
            uris.add(String.valueOf(intent.getData()));
        }
        // The geo URI repeats the site's latitude,longitude as its query, here 48.8557,2.3561 for
        // Rivoli.
        assertTrue(uris.contains("geo:48.8557,2.3561?q=48.8557,2.3561"));
        assertTrue(uris.contains("tel:+33 1 42 00 00 01"));
        assertTrue(uris.contains("mailto:marc.lefebvre@example.net"));

        // Deactivating from the details must also set the server's flag for 101.
        driver.click("layoutDisableSiteAction");
        assertTrue(driver.get("/sites/martin/101").path("site").path("inactive").asBoolean());
    }

    /**
     * Depth-first search in child order that checks the view itself before its children. It
     * returns the first view of the given type, or null when the tree holds none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
