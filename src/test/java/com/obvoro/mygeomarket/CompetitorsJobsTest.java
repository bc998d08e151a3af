package com.obvoro.mygeomarket;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.obvoro.mygeomarket.fragment.CompetitorDetailsFragment;
import com.obvoro.mygeomarket.fragment.CompetitorsMapFragment;
import com.obvoro.mygeomarket.fragment.ListCompetitorsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the competitors of a site, from the site's details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitorsJobsTest {

    private AppDriver driver;

    @Before
    public void openRivoliCompetitors() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        clickRow("Boulangerie Rivoli");
        driver.click("layoutCompetitor");
        assertTrue(current() instanceof ListCompetitorsFragment);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theListAndTheMapShowTheServersCompetitorsAndAMarkerOpensOne() throws Exception {
        List<String> list = AppDriver.texts(driver.view("listView"));
        assertTrue(list.contains("Le Fournil du Marais"));
        assertTrue(list.contains("Pains et Cie"));

        shadowOf(driver.top()).clickMenuItem(R.id.actionMap);
        driver.settle();
        assertTrue(current() instanceof CompetitorsMapFragment);
        GoogleMap map = map();
        // Two competitors and the site.
        assertEquals(3, map.getMarkers().size());
        map.performMarkerClick(map.getMarkers().get(0));
        driver.settle();
        driver.click("map_open");

        assertTrue(current() instanceof CompetitorDetailsFragment);
        List<String> details = AppDriver.texts(driver.view("scrollView"));
        assertTrue(details.contains("Le Fournil du Marais"));
        assertTrue(details.contains("257 m"));
        assertTrue(details.contains("Boulangerie"));
        assertEquals(3f, ((RatingBar) driver.view("ratingBarCompetitor")).getRating(), 0f);
    }

    @Test
    public void aCompetitorAddedThroughTheScreensIsHeldWithItsPosition() throws Exception {
        clickRow(driver.app.getString(R.string.add_competitor));
        driver.type("etName", "Boulangerie de la Paix");
        driver.click("buttonNext");
        driver.type("etAddress", "15 Rue de la Paix");
        driver.type("etPostalCode", "75002");
        driver.type("etCity", "Paris");
        driver.type("etCountry", "France");
        driver.click("buttonNext");
        driver.click("buttonValidate");

        assertTrue(current() instanceof CompetitorDetailsFragment);
        JsonNode added = null;
        for (JsonNode competitor : server("/sites/martin/101/competitors").path("competitors")) {
            if (competitor.path("name").asText().equals("Boulangerie de la Paix")) {
                added = competitor;
            }
        }
        assertEquals(48.869, added.path("y").asDouble(), 1e-6);
        assertEquals(2.331, added.path("x").asDouble(), 1e-6);
    }

    @Test
    public void anEditedNameIsReadBackFromTheServer() throws Exception {
        clickRow("Le Fournil du Marais");
        driver.type("competitorName", "Fournil du Marais");
        driver.click("buttonValidate");

        assertTrue(current() instanceof ListCompetitorsFragment);
        assertEquals("Fournil du Marais", server("/sites/martin/101/competitors/c1").path("competitor").path("name").asText());
        assertTrue(AppDriver.texts(driver.view("listView")).contains("Fournil du Marais"));
    }

    @Test
    public void aDeletedCompetitorIsGone() throws Exception {
        clickRow("Pains et Cie");
        shadowOf(driver.top()).clickMenuItem(R.id.actionDelete);
        driver.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        driver.settle();

        String competitors = server("/sites/martin/101/competitors").toString();
        assertFalse(competitors.contains("Pains et Cie"));
        assertTrue(competitors.contains("Le Fournil du Marais"));
        assertFalse(AppDriver.texts(driver.view("listView")).contains("Pains et Cie"));
    }

    /** Taps the row of the top screen's list that shows this text. */
    private void clickRow(String text) {
        ListView list = (ListView) driver.view("listView");
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                driver.settle();
                return;
            }
        }
        throw new AssertionError("No row " + text);
    }

    private Fragment current() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The map stand-in of the screen on top. */
    private GoogleMap map() {
        SupportMapFragment fragment = (SupportMapFragment) current().getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer);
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

    /** GET on the stub server's API with a session of its own. */
    private JsonNode server(String path) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        HttpURLConnection login = (HttpURLConnection) new URL(driver.server.url() + "/api/log/claire.martin@example.com").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        OutputStream out = login.getOutputStream();
        out.write("{\"password\":\"Secret123\"}".getBytes("UTF-8"));
        out.close();
        String token = mapper.readTree(login.getInputStream()).path("user").path("auth_token").asText();
        URL url = new URL(driver.server.url() + "/api" + path + "?auth_user=claire.martin@example.com&auth_token=" + token);
        return mapper.readTree(url.openStream());
    }
}
