package com.obvoro.mygeomarket;

import android.content.Intent;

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
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A site's documents and report, from the site details as Claire reaches them, against the stub server.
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
        assertTrue(driver.shown() instanceof DocumentsFragment);
        driver.tapText("Bail commercial");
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
        assertEquals(200, driver.open("DELETE", "/log/" + user.getLogin()).getResponseCode());

        driver.tapText("Plan du local");
        driver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(driver.app.getString(R.string.error_downloadingFile), ShadowToast.getTextOfLatestToast());
        assertEquals(1, driver.external.size());
        assertFalse(new File(driver.app.getExternalCacheDir(), "d2.pdf").exists());
    }

    @Test
    public void reportIsGeneratedDownloadedAndOpenedAsPdf() throws Exception {
        openSite();
        driver.click("myGeoActionReportAction");
        ReportFragment report = (ReportFragment) driver.shown();
        // The pulsing button stops once the PDF is downloaded.
        driver.until(() -> driver.view("getPdfImg").getAnimation() == null);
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
        driver.tapText("Boulangerie Rivoli");
    }

    /** The intent for a viewer app the screen fired. */
    private Intent viewIntent() {
        driver.until(() -> driver.lastExternal().getAction().equals(Intent.ACTION_VIEW));
        return driver.lastExternal();
    }

    /** The bytes the server gives the signed-in user for this file. */
    private byte[] fromServer(String path) throws Exception {
        try (InputStream in = driver.open("GET", path).getInputStream()) {
            return IOUtils.toByteArray(in);
        }
    }
}
