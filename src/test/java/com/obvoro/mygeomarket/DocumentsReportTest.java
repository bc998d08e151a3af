package com.obvoro.mygeomarket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.fragment.DocumentsFragment;
import com.obvoro.mygeomarket.fragment.ReportFragment;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: a site's documents and report, from the site details as Claire reaches them, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsReportTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void tappedDocumentIsDownloadedAndOpenedInAViewer() throws Exception {
        openSite();
        driver.click("layoutmyGeoMarketAction");
        assertTrue(shown() instanceof DocumentsFragment);
        tapRow((ListView) driver.view("listView"), "Bail commercial");
        Intent view = viewIntent();

        File file = new File(view.getData().getPath());
        assertEquals("d1.pdf", file.getName());
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(fromServer("/sites/martin/101/documents/d1"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadTheServerRefusesIsReportedAndOpensNothing() throws Exception {
        openSite();
        driver.click("layoutmyGeoMarketAction");
        // The session ends on the server (signed out elsewhere) while the list is shown.
        User user = UserCache.getInstance(driver.app).getUser();
        HttpURLConnection out = open("/log/" + user.getLogin(), "DELETE");
        assertEquals(200, out.getResponseCode());

        tapRow((ListView) driver.view("listView"), "Plan du local");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(driver.app.getString(R.string.error_downloadingFile), ShadowToast.getTextOfLatestToast());
        assertEquals(1, driver.external.size());
        assertFalse(new File(driver.app.getExternalCacheDir(), "d2.pdf").exists());
    }

    @Test
    public void reportIsGeneratedDownloadedAndOpenedAsPdf() throws Exception {
        openSite();
        driver.click("myGeoActionReportAction");
        ReportFragment report = (ReportFragment) shown();
        // The pulsing button stops once the PDF is downloaded.
        until(() -> driver.view("getPdfImg").getAnimation() == null);
        driver.click("getPdfImg");
        Intent view = viewIntent();

        assertEquals("application/pdf", view.getType());
        byte[] pdf = fromServer("/sites/martin/101/reports/" + report.report.getId());
        assertArrayEquals(pdf, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
        assertTrue(new String(pdf, "ISO-8859-1").contains("Boulangerie Rivoli"));
    }

    /** Signs in as Claire and opens site 101 from the list of sites. */
    private void openSite() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        tapRow((ListView) driver.view("listView"), "Boulangerie Rivoli");
    }

    private Fragment shown() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tapRow(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppDriver.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                driver.settle();
                return;
            }
        }
        throw new AssertionError("No row " + text);
    }

    /** Settles until the condition holds: downloads run as AsyncTasks, which settle() does not wait for. */
    private void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            driver.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The intent for a viewer app the screen fired. */
    private Intent viewIntent() {
        until(() -> driver.external.get(driver.external.size() - 1).getAction().equals(Intent.ACTION_VIEW));
        return driver.external.get(driver.external.size() - 1);
    }

    private HttpURLConnection open(String path, String method) throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        URL url = new URL(driver.server.url() + "/api" + path + "?auth_user=" + user.getLogin() + "&auth_token=" + user.getAuth_token());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    /** The bytes the server gives the signed-in user for this file. */
    private byte[] fromServer(String path) throws Exception {
        try (InputStream in = open(path, "GET").getInputStream()) {
            return IOUtils.toByteArray(in);
        }
    }
}
