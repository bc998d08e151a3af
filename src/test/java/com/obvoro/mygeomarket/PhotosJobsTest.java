package com.obvoro.mygeomarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: photos added from a site's details, queued and uploaded, then viewed, edited and deleted, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {

    @Test
    public void addedPhotoReachesTheServerWithItsMetaAndLeavesTheQueue() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.signIn("claire.martin@example.com", "Secret123");
            openRow(driver, "listView", "Boulangerie Rivoli");
            addPhoto(driver, "ptv3");

            // Named after its tag and the count of the site's photos so tagged: the seed has one "Vitrine".
            assertEquals("Vitrine", photoNamed(driver, "101", "Vitrine 2").path("tags").asText());
            assertTrue(AppDriver.texts(driver.view("header")).contains("Vitrine 2"));
            openDrawerRow(driver, "Envois en cours");
            shadowOf(driver.top()).clickMenuItem(R.id.actionClear);
            driver.settle();
            assertEquals("Aucune photo en attente d'envoi.", textOf(driver, "errorTextView"));
        } finally {
            driver.stop();
        }
    }

    @Test
    public void withoutWifiThePhotoWaitsUntilTheConnectionComesBack() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.signIn("claire.martin@example.com", "Secret123");
            openRow(driver, "listView", "Boulangerie Rivoli");
            ConnectivityManager connectivity = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            takeWithCamera(driver);
            tagAndName(driver, "ptv4");

            assertEquals("Pas de wifi : la photo sera envoyée plus tard.", ShadowToast.getTextOfLatestToast());
            assertTrue(photoNamed(driver, "101", "Rue 1").isMissingNode());
            openDrawerRow(driver, "Envois en cours");
            assertTrue(AppDriver.texts(driver.view("listView")).contains("Rue 1"));

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The system's connectivity change reaches the manifest's UpdateReceiver_, which starts the upload.
            driver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            driver.settle();
            assertEquals("Rue", photoNamed(driver, "101", "Rue 1").path("tags").asText());
        } finally {
            driver.stop();
        }
    }

    @Test
    public void editedTagAndNameAreReadBack() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.signIn("claire.martin@example.com", "Secret123");
            openRow(driver, "listView", "Boulangerie Rivoli");
            editFirstPhoto(driver);
            // The tag panel is open: the user picks "Rue", renames the photo and confirms.
            driver.click("ptv4");
            driver.click("itemLabel");
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.edit_alert)).setText("Devanture");
            name.findViewById(R.id.yes).performClick();
            driver.click("itemOK");

            JsonNode photo = get(driver, "/sites/martin/101/photos/p1").path("photo");
            assertEquals("Rue", photo.path("tags").asText());
            assertEquals("Devanture", photo.path("name").asText());
        } finally {
            driver.stop();
        }
    }

    @Test
    public void deletedPhotoIsGone() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.signIn("claire.martin@example.com", "Secret123");
            openRow(driver, "listView", "Boulangerie Rivoli");
            Activity main = driver.top();
            Activity edit = editFirstPhoto(driver);
            driver.click("itemDelete");
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            driver.settle();
            returnResult(driver, main, edit);

            assertTrue(photoNamed(driver, "101", "Facade").isMissingNode());
            assertFalse(AppDriver.texts(driver.view("header")).contains("Facade"));
        } finally {
            driver.stop();
        }
    }

    /** Adds the gallery picture with the tag button given and its default name, as a user would. */
    private void addPhoto(AppDriver driver, String tagButton) throws Exception {
        pickFromGallery(driver, picture());
        tagAndName(driver, tagButton);
    }

    /** On the add screen: opens the tags, taps one and keeps the name offered. */
    private static void tagAndName(AppDriver driver, String tagButton) {
        driver.click("itemAddTag");
        driver.click(tagButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        driver.settle();
    }

    /** Taps the first photo of the details' gallery, chooses Edit and waits for the downloaded image. */
    private Activity editFirstPhoto(AppDriver driver) throws Exception {
        driver.click("image_photo_site");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEdit).performClick();
        driver.settle();
        // The image comes through an AsyncTask, which settle() does not wait for.
        for (int i = 0; i < 200 && ((ImageView) driver.view("zoomablePicture")).getDrawable() == null; i++) {
            Thread.sleep(50);
            driver.settle();
        }
        assertTrue(((ImageView) driver.view("zoomablePicture")).getDrawable() != null);
        return driver.top();
    }

    /** Hands the result of the finished activity to the one that started it, as the system does. */
    private static void returnResult(AppDriver driver, Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        driver.settle();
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
    private void pickFromGallery(AppDriver driver, File file) {
        Activity main = driver.top();
        driver.click("buttonAddPhoto");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoLibray).performClick();
        driver.settle();
        Intent pick = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        MediaProvider.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        driver.settle();
    }

    /**
     * Taps the details' add action and chooses the camera; the camera app writes its shot where the intent asks and
     * answers with no data, as camera apps do when given an output.
     */
    private void takeWithCamera(AppDriver driver) throws Exception {
        Activity main = driver.top();
        // On a device Pictures lies in the external storage; Robolectric puts the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        driver.click("buttonAddPhoto");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        driver.settle();
        Intent capture = driver.external.get(driver.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        OutputStream out = driver.app.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(FileUtils.readFileToByteArray(picture()));
        out.close();
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        driver.settle();
    }

    /** The system's media store, which the gallery's answer points into: the path of the picked image. */
    public static class MediaProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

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

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The photo of the site with that name as the server lists it, or a missing node. */
    private static JsonNode photoNamed(AppDriver driver, String site, String name) throws Exception {
        for (JsonNode photo : get(driver, "/sites/martin/" + site).path("site").path("photos")) {
            if (photo.path("name").asText().equals(name)) {
                return photo;
            }
        }
        return new ObjectMapper().createObjectNode().path("none");
    }

    /** GET on the server's API as the signed-in user. */
    private static JsonNode get(AppDriver driver, String path) throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        URL url = new URL(driver.server.url() + "/api" + path + "?auth_user=" + URLEncoder.encode(user.getLogin(), "UTF-8")
                + "&auth_token=" + URLEncoder.encode(user.getAuth_token(), "UTF-8"));
        InputStream in = url.openStream();
        try {
            return new ObjectMapper().readTree(in);
        } finally {
            in.close();
        }
    }

    private static String textOf(AppDriver driver, String idName) {
        return ((TextView) driver.view(idName)).getText().toString();
    }

    /** Opens the drawer and taps its row with this text. */
    private static void openDrawerRow(AppDriver driver, String text) {
        ((DrawerLayout) driver.view("drawer_layout")).openDrawer(GravityCompat.START, false);
        driver.settle();
        openRow(driver, "menu_listView", text);
    }

    /** Taps the row of the list that shows this text. */
    private static void openRow(AppDriver driver, String listIdName, String text) {
        ListView list = (ListView) driver.view(listIdName);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                driver.settle();
                return;
            }
        }
        throw new IllegalStateException("No row " + text + " in " + listIdName);
    }
}
