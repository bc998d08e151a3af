package com.obvoro.mygeomarket;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvoro.mygeomarket.fragment.NewContactFragment;
import com.obvoro.mygeomarket.fragment.SiteDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: a site's form and its useful contacts, from the site's details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteFormContactsTest {

    private AppDriver driver;

    @Before
    public void openRivoli() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        ListView sites = (ListView) driver.view("listView");
        shadowOf(sites).populateItems();
        for (int i = 0; i < sites.getChildCount(); i++) {
            if (AppDriver.texts(sites.getChildAt(i)).contains("Boulangerie Rivoli")) {
                sites.performItemClick(sites.getChildAt(i), i, sites.getItemIdAtPosition(i));
            }
        }
        driver.settle();
        assertTrue(current() instanceof SiteDetailsFragment);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aCityChangedInTheFormIsKeptByTheServer() throws Exception {
        driver.click("generalInfosBackground");
        ExpandableListView form = (ExpandableListView) driver.view("listView");
        form.expandGroup(0);
        driver.settle();
        // GENERAL's fifth field is the city, a text field edited in a dialog.
        form.performItemClick(null, form.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 4)), 0);
        driver.settle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_alert)).setText("Paris 4e");
        edit.findViewById(R.id.yes).performClick();
        driver.click("buttonValidate");

        JsonNode forms = server("/sites/martin/101/forms").path("forms");
        assertEquals("Paris 4e", forms.path("general").path("city").asText());
        assertEquals(1303, forms.path("environment").path("competition_level").asInt());
    }

    @Test
    public void aPickerChoiceIsStoredAsTheCodeOfItsLabel() throws Exception {
        driver.click("generalInfosBackground");
        ExpandableListView form = (ExpandableListView) driver.view("listView");
        form.expandGroup(0);
        driver.settle();
        // GENERAL's first field is the site type, whose choices are picker_1101 to picker_1105.
        form.performItemClick(null, form.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        driver.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) picker.findViewById(R.id.picker);
        assertEquals("Galerie marchande", wheel.getDisplayedValues()[2]);
        // The wheel turned by the user to the third choice: the platform's own change, with its listener told.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 2), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        picker.findViewById(R.id.yes).performClick();
        driver.settle();
        driver.click("buttonValidate");

        assertEquals(1103, server("/sites/martin/101/forms").path("forms").path("general").path("site_type").asInt());
    }

    @Test
    public void aContactAddedThenDeletedFollowsOnTheServer() throws Exception {
        openNewContact();
        driver.type("etFirstname", "Lucie");
        driver.type("etLastName", "Moreau");
        driver.type("etTel", "0102030405");
        driver.type("etMail", "lucie.moreau@example.net");
        driver.click("buttonValidate");

        assertTrue(server("/sites/martin/101").toString().contains("lucie.moreau@example.net"));
        ViewGroup rows = (ViewGroup) driver.view("layoutListUsefulContacts2");
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue(AppDriver.texts(row).contains("Lucie Moreau"));

        row.findViewById(R.id.layoutEditContact).performClick();
        driver.settle();
        shadowOf(driver.top()).clickMenuItem(R.id.actionDelete);
        driver.settle();

        assertTrue(current() instanceof SiteDetailsFragment);
        String site = server("/sites/martin/101").toString();
        assertFalse(site.contains("lucie.moreau@example.net"));
        assertTrue(site.contains("marc.lefebvre@example.net"));
    }

    @Test
    public void aContactWithAnInvalidMailShowsTheMessageAndSendsNothing() throws Exception {
        openNewContact();
        driver.type("etFirstname", "Lucie");
        driver.type("etLastName", "Moreau");
        driver.type("etMail", "lucie.moreau@");
        driver.click("buttonValidate");

        assertEquals(driver.app.getString(R.string.email_connect_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof NewContactFragment);
        assertEquals(1, server("/sites/martin/101").path("site").path("contacts").size());
    }

    /** The details' "add a contact", then the popup's "new contact". */
    private void openNewContact() {
        driver.click("layoutAddUsefulContact");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNewContact).performClick();
        driver.settle();
        assertTrue(current() instanceof NewContactFragment);
    }

    private Fragment current() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container);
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
