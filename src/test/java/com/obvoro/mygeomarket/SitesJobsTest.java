package com.obvoro.mygeomarket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.fragment.SiteDetailsFragment;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the site list, the sites map and a site's details, signed in with the seed account that holds
 * sites 101 (Rivoli, Paris) and 102 (Bellecour, Lyon), both active, and sees 103 (inactive) of its schema.
 * A phone-sized screen, so the map can frame the sites with the list's padding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SitesJobsTest {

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
        List<String> texts = AppDriver.texts(driver.view("listView"));
        assertTrue(texts.contains("Boulangerie Rivoli"));
        assertTrue(texts.contains("Boulangerie Bellecour"));
        assertFalse(texts.contains("Boulangerie Chartrons"));
        View row = ((ListView) driver.view("listView")).getChildAt(rowOf("Boulangerie Bellecour"));
        assertEquals(3f, ((RatingBar) row.findViewById(R.id.list_item_site_ratingBar)).getRating(), 0f);
    }

    @Test
    public void searchWithNoMatchShowsNoRow() {
        find(driver.top().getWindow().getDecorView(), SearchView.class).setQuery("zzz", false);
        driver.settle();
        assertEquals(0, ((ListView) driver.view("listView")).getAdapter().getCount());
    }

    @Test
    public void longPressThenDeactivateIsKeptByTheServer() throws Exception {
        int row = rowOf("Boulangerie Rivoli");
        ListView list = (ListView) driver.view("listView");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        shadowOf(driver.top()).clickMenuItem(R.id.actionDesactivate);
        driver.settle();
        assertTrue(get("/sites/martin/101").path("site").path("inactive").asBoolean());
        assertFalse(AppDriver.texts(list).contains("Boulangerie Rivoli"));
    }

    @Test
    public void theInactiveSortThenLongPressActivatesTheSite() throws Exception {
        shadowOf(driver.top()).clickMenuItem(R.id.actionSort);
        driver.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sortDesactivate).performClick();
        driver.settle();
        int row = rowOf("Boulangerie Chartrons");
        ListView list = (ListView) driver.view("listView");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        shadowOf(driver.top()).clickMenuItem(R.id.actionDesactivate);
        driver.settle();
        assertFalse(get("/sites/martin/103").path("site").path("inactive").asBoolean());
    }

    @Test
    public void mapHoldsOneMarkerPerSiteAndOpensTheTappedSite() {
        shadowOf(driver.top()).clickMenuItem(R.id.actionMap);
        driver.settle();
        GoogleMap map = map((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer));
        assertEquals(2, map.getMarkers().size());

        map.performMarkerClick(map.getMarkers().get(0));
        driver.settle();
        String name = ((TextView) driver.view("list_item_site_title")).getText().toString();
        driver.click("map_open");
        assertTrue(shown() instanceof SiteDetailsFragment);
        assertEquals(name, ((TextView) driver.view("tvSiteName")).getText().toString());
    }

    @Test
    public void detailsShowTheServerSiteAndStartTheOtherApps() throws Exception {
        int row = rowOf("Boulangerie Rivoli");
        ListView list = (ListView) driver.view("listView");
        list.performItemClick(list.getChildAt(row), row, row);
        driver.settle();
        assertEquals("10 Rue de Rivoli, 75004 Paris", ((TextView) driver.view("tvAddress")).getText().toString());
        View contact = driver.view("layoutListUsefulContacts2");
        assertTrue(AppDriver.texts(contact).contains("Marc LEFEBVRE"));

        driver.click("pictoLocalisation");
        contact.findViewById(R.id.phoneCallLayout).performClick();
        contact.findViewById(R.id.layoutMail).performClick();
        driver.settle();
        List<String> uris = new ArrayList<>();
        for (Intent intent : driver.external) {
            uris.add(String.valueOf(intent.getData()));
        }
        assertTrue(uris.contains("geo:48.8557,2.3561?q=48.8557,2.3561"));
        assertTrue(uris.contains("tel:+33 1 42 00 00 01"));
        assertTrue(uris.contains("mailto:marc.lefebvre@example.net"));

        driver.click("layoutDisableSiteAction");
        assertTrue(get("/sites/martin/101").path("site").path("inactive").asBoolean());
    }

    private Fragment shown() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list row (populated) whose texts hold this site name. */
    private int rowOf(String name) {
        ListView list = (ListView) driver.view("listView");
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError("No row " + name);
    }

    /** The map the stand-in fragment hands out. */
    private GoogleMap map(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        driver.settle();
        return map[0];
    }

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

    /** GET on the server's API with the app's session. */
    private JsonNode get(String path) throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        return new ObjectMapper().readTree(new URL(driver.server.url() + "/api" + path + "?auth_user="
                + URLEncoder.encode(user.getLogin(), "UTF-8") + "&auth_token=" + user.getAuth_token()));
    }
}
