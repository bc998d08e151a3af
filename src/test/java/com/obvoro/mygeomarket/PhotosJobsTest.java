package com.obvoro.mygeomarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos added from a site's details, queued and uploaded, then viewed, edited and deleted, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {

    private AppDriver driver;

    @Before
    public void openRivoli() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.tapText("Boulangerie Rivoli");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void addedPhotoReachesTheServerWithItsMetaAndLeavesTheQueue() throws Exception {
        addPhoto("ptv3");

        // Named after its tag and the count of the site's photos so tagged: the seed has one "Vitrine".
        assertEquals("Vitrine", photoNamed("101", "Vitrine 2").path("tags").asText());
        assertTrue(AppDriver.texts(driver.view("header")).contains("Vitrine 2"));
        driver.run("menu:home;tap:Envois en cours");
        driver.menu(R.id.actionClear);
        assertEquals("Aucune photo en attente d'envoi.", driver.text("errorTextView"));
    }

    @Test
    public void withoutWifiThePhotoWaitsUntilTheConnectionComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        takeWithCamera(null);
        tagAndName("ptv4");

        assertEquals("Pas de wifi : la photo sera envoyée plus tard.", ShadowToast.getTextOfLatestToast());
        assertTrue(photoNamed("101", "Rue 1").isMissingNode());
        driver.run("menu:home;tap:Envois en cours");
        assertTrue(AppDriver.texts(driver.view("listView")).contains("Rue 1"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The system's connectivity change reaches the manifest's UpdateReceiver_, which starts the upload.
        driver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        driver.settle();
        assertEquals("Rue", photoNamed("101", "Rue 1").path("tags").asText());

        // Some camera apps answer an intent without data.
        driver.run("menu:home;tap:Mes sites;tap:Boulangerie Rivoli");
        takeWithCamera(new Intent());
        tagAndName("ptv4");
        assertEquals("Rue", photoNamed("101", "Rue 2").path("tags").asText());
    }

    @Test
    public void editedTagAndNameAreReadBack() throws Exception {
        editFirstPhoto();
        // The tag panel is open: the user picks "Rue", renames the photo and confirms.
        driver.click("ptv4");
        driver.click("itemLabel");
        driver.type("edit_alert", "Devanture");
        driver.click("yes");
        driver.click("itemOK");

        JsonNode photo = driver.get("/sites/martin/101/photos/p1").path("photo");
        assertEquals("Rue", photo.path("tags").asText());
        assertEquals("Devanture", photo.path("name").asText());
    }

    @Test
    public void deletedPhotoIsGone() throws Exception {
        Activity main = driver.top();
        Activity edit = editFirstPhoto();
        driver.click("itemDelete");
        driver.click("yes");
        assertTrue(edit.isFinishing());
        driver.returnResult(main, edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertTrue(photoNamed("101", "Facade").isMissingNode());
        assertFalse(AppDriver.texts(driver.view("header")).contains("Facade"));
    }

    @Test
    public void photoDeletedInTheSlideshowWhileACompetitorIsStillLoadingIsGone() throws Exception {
        // The competitor is deleted elsewhere, so its section keeps its loading header.
        assertEquals(200, driver.open("DELETE", "/sites/martin/101/competitors/c2").getResponseCode());
        Activity main = driver.top();
        driver.click("image_photo_site");
        driver.click("tvDiapo");
        GridView grid = (GridView) driver.view("diaporamaGridView");
        // The first row holds the header, so the first photo comes after it.
        grid.performItemClick(null, grid.getNumColumns(), 0);
        driver.settle();
        driver.until(() -> ((ImageView) driver.view("zoomablePicture")).getDrawable() != null);
        Activity edit = driver.top();
        driver.click("itemDelete");
        driver.click("yes");
        driver.returnResult(main, edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertTrue(photoNamed("101", "Facade").isMissingNode());
    }

    /** Adds the gallery picture with the tag button given and its default name, as a user would. */
    private void addPhoto(String tagButton) throws Exception {
        pickFromGallery(picture());
        tagAndName(tagButton);
    }

    /** On the add screen: opens the tags, taps one and keeps the name offered. */
    private void tagAndName(String tagButton) {
        driver.click("itemAddTag");
        driver.click(tagButton);
        driver.click("yes");
    }

    /** Taps the first photo of the details' gallery, chooses Edit and waits for the downloaded image. */
    private Activity editFirstPhoto() throws Exception {
        driver.click("image_photo_site");
        driver.click("tvEdit");
        // The image comes through an AsyncTask, which settle() does not wait for.
        driver.until(() -> ((ImageView) driver.view("zoomablePicture")).getDrawable() != null);
        return driver.top();
    }

    /** A JPEG file the user's gallery holds. */
    private File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Taps the details' add action, chooses the photo library and picks the file there. */
    private void pickFromGallery(File file) {
        Activity main = driver.top();
        driver.click("buttonAddPhoto");
        driver.click("tvPhotoLibray");
        Intent pick = driver.lastExternal();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        MediaProvider.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        driver.returnResult(main, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /**
     * Taps the details' add action and chooses the camera; the camera app writes its shot where the intent asks and
     * answers with no data, or with the intent given, as camera apps do when given an output.
     */
    private void takeWithCamera(Intent answer) throws Exception {
        Activity main = driver.top();
        // On a device Pictures lies in the external storage; Robolectric puts the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        driver.click("buttonAddPhoto");
        driver.click("tvCamera");
        Intent capture = driver.lastExternal();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        OutputStream out = driver.app.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(FileUtils.readFileToByteArray(picture()));
        out.close();
        driver.returnResult(main, capture, Activity.RESULT_OK, answer);
    }

    /** The system's media store, which the gallery's answer points into: the path of the picked image. */
    public static class MediaProvider extends AppDriver.QueryProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** The photo of the site with that name as the server lists it, or a missing node. */
    private JsonNode photoNamed(String site, String name) throws Exception {
        for (JsonNode photo : driver.get("/sites/martin/" + site).path("site").path("photos")) {
            if (photo.path("name").asText().equals(name)) {
                return photo;
            }
        }
        return new ObjectMapper().createObjectNode().path("none");
    }
}
