/*
 * Opens one site's competitors list before each test, then drives the list, map, add, edit and
 * delete screens and checks the results by reading the site's competitors back from the server.
 * Each test starts on a ListCompetitorsFragment after signing in, and the @After method stops the
 * driver.
 */
package com.obvoro.mygeomarket;

import android.widget.RatingBar;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.GoogleMap;
import com.obvoro.mygeomarket.fragment.CompetitorDetailsFragment;
import com.obvoro.mygeomarket.fragment.CompetitorsMapFragment;
import com.obvoro.mygeomarket.fragment.ListCompetitorsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The competitors of a site, from the site's details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitorsJobsTest {

    private AppDriver driver;

    @Before
    public void openRivoliCompetitors() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.tapText("Boulangerie Rivoli");
        driver.click("layoutCompetitor");
        assertTrue(driver.shown() instanceof ListCompetitorsFragment);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theListAndTheMapShowTheServersCompetitorsAndAMarkerOpensOne() throws Exception {
        // The list's texts are read from the listView widget, not the whole fragment.
        List<String> list = AppDriver.texts(driver.view("listView"));
        assertTrue(list.contains("Le Fournil du Marais"));
        assertTrue(list.contains("Pains et Cie"));

        driver.menu(R.id.actionMap);
        assertTrue(driver.shown() instanceof CompetitorsMapFragment);
        GoogleMap map = driver.map();
        // Two competitors and the site.
        assertEquals(3, map.getMarkers().size());
        // Marker 0 belongs to the first competitor; settle lets queued work finish before the info
        // window's map_open control is tapped.
        map.performMarkerClick(map.getMarkers().get(0));
        driver.settle();
        driver.click("map_open");

        assertTrue(driver.shown() instanceof CompetitorDetailsFragment);
        // The site details' view, with the same ids, may still stand below in the container.
        List<String> details = AppDriver.texts(driver.shown().getView());
        assertTrue(details.toString(), details.contains("Le Fournil du Marais"));
        // The distance from the site is shown in metres.
        assertTrue(details.contains("257 m"));
        assertTrue(details.contains("Boulangerie"));
        // A zero delta because the rating is compared exactly.
        assertEquals(3f, ((RatingBar) driver.view("ratingBarCompetitor")).getRating(), 0f);

        // Back shows the map again: its kept view is returned with no parent this time.
        driver.back();
        assertTrue(driver.shown() instanceof CompetitorsMapFragment);
    }

    @Test
    public void aCompetitorAddedThroughTheScreensIsHeldWithItsPosition() throws Exception {
        driver.tapText(driver.app.getString(R.string.add_competitor));
        // Two buttonNext steps move from the name page to the address page and then to the
        // validation.
        driver.run("etName=Boulangerie de la Paix;buttonNext;etAddress=15 Rue de la Paix;etPostalCode=75002;etCity=Paris;"
                + "etCountry=France;buttonNext;buttonValidate");

        assertTrue(driver.shown() instanceof CompetitorDetailsFragment);
        // If no competitor has the new name, added stays null and the next line fails.
        JsonNode added = null;
        for (JsonNode competitor : driver.get("/sites/martin/101/competitors").path("competitors")) {
            if (competitor.path("name").asText().equals("Boulangerie de la Paix")) {
                added = competitor;
            }
        }
        // The server holds latitude as y and longitude as x; both must match the expected position
        // for the typed address within 1e-6.
        assertEquals(48.869, added.path("y").asDouble(), 1e-6);
        assertEquals(2.331, added.path("x").asDouble(), 1e-6);
    }

    @Test
    public void anEditedNameIsReadBackFromTheServer() throws Exception {
        driver.tapText("Le Fournil du Marais");
        driver.type("competitorName", "Fournil du Marais");
        driver.click("buttonValidate");

        assertTrue(driver.shown() instanceof ListCompetitorsFragment);
        // c1 is the server id of the competitor edited above.
        assertEquals("Fournil du Marais", driver.get("/sites/martin/101/competitors/c1").path("competitor").path("name").asText());
        assertTrue(AppDriver.texts(driver.view("listView")).contains("Fournil du Marais"));
    }

    @Test
    public void aDeletedCompetitorIsGone() throws Exception {
        driver.tapText("Pains et Cie");
        driver.menu(R.id.actionDelete);
        // Confirms the delete in the dialog before the server is read.
        driver.click("yes");

        // The whole JSON as one string, so the absence check covers every field.
        String competitors = driver.get("/sites/martin/101/competitors").toString();
        assertFalse(competitors.contains("Pains et Cie"));
        assertTrue(competitors.contains("Le Fournil du Marais"));
        assertFalse(AppDriver.texts(driver.view("listView")).contains("Pains et Cie"));
    }
}
