/*
 * Robolectric tests that sign in through an AppDriver, open the details of the site named
 * Boulangerie Rivoli, change its form and contacts through views found by id name, then read site
 * 101 back from the server over HTTP to check what was saved. Each test gets a fresh driver in the
 * @Before method and loses it in the @After method. The two private helpers reach a field of the
 * form's first group and the new-contact screen.
 */
package com.obvoro.mygeomarket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvoro.mygeomarket.fragment.NewContactFragment;
import com.obvoro.mygeomarket.fragment.SiteDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A site's form and its useful contacts, from the site's details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteFormContactsTest {

    /**
     * Built anew before each test and stopped after it. Every tap, typed text and server read in
     * this class goes through it.
     */
    private AppDriver driver;

    /**
     * Runs before each test and fails the setup at once unless the details fragment is shown, so
     * every test starts on Rivoli's details.
     */
    @Before
    public void openRivoli() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        driver.tapText("Boulangerie Rivoli");
        assertTrue(driver.shown() instanceof SiteDetailsFragment);
    }

    /**
     * JUnit runs this after each test, including one whose assertions failed.
     */
    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aCityChangedInTheFormIsKeptByTheServer() throws Exception {
        // GENERAL's fifth field is the city, a text field edited in a dialog.
        openGeneralField(4);
        // The new city goes into the dialog's edit field, yes closes the dialog, and
        // buttonValidate sends the form.
        driver.type("edit_alert", "Paris 4e");
        driver.click("yes");
        driver.click("buttonValidate");

        // Reads the forms the server holds for schema martin, site 101.
        JsonNode forms = driver.get("/sites/martin/101/forms").path("forms");
        assertEquals("Paris 4e", forms.path("general").path("city").asText());
        // A field of another group must keep its value 1303, so saving the city has not reset the
        // rest of the forms.
        assertEquals(1303, forms.path("environment").path("competition_level").asInt());
    }

    @Test
    public void aPickerChoiceIsStoredAsTheCodeOfItsLabel() throws Exception {
        // GENERAL's first field is the site type, whose choices are picker_1101 to picker_1105.
        openGeneralField(0);
        NumberPicker wheel = (NumberPicker) driver.view("picker");
        // Checks the wheel's order first: index 2 is the third label, which the stored code below
        // is expected to match.
        assertEquals("Galerie marchande", wheel.getDisplayedValues()[2]);
        // The wheel turned by the user to the third choice: the platform's own change, with its listener told.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 2), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Confirming the dialog and then validating the form sends the chosen value.
        driver.click("yes");
        driver.click("buttonValidate");

        // The third choice (index 2) counts from picker_1101, so 1101 + 2 gives the stored code
        // 1103.
        assertEquals(1103, driver.get("/sites/martin/101/forms").path("forms").path("general").path("site_type").asInt());
    }

    @Test
    public void aContactAddedThenDeletedFollowsOnTheServer() throws Exception {
        openNewContact();
        // One scripted run fills first name, last name, phone and mail, then taps buttonValidate.
        driver.run("etFirstname=Lucie;etLastName=Moreau;etTel=0102030405;etMail=lucie.moreau@example.net;buttonValidate");

        assertTrue(driver.get("/sites/martin/101").toString().contains("lucie.moreau@example.net"));
        ViewGroup rows = (ViewGroup) driver.view("layoutListUsefulContacts2");
        // The new contact is expected as the last child of the contacts layout.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue(AppDriver.texts(row).contains("Lucie Moreau"));

        // Opens that row's edit screen; the delete menu action then removes the contact.
        row.findViewById(R.id.layoutEditContact).performClick();
        driver.settle();
        driver.menu(R.id.actionDelete);

        // After deleting, the details are shown again. The server has dropped Lucie's mail but
        // still holds Marc Lefebvre's, so only the one contact went.
        assertTrue(driver.shown() instanceof SiteDetailsFragment);
        String site = driver.get("/sites/martin/101").toString();
        assertFalse(site.contains("lucie.moreau@example.net"));
        assertTrue(site.contains("marc.lefebvre@example.net"));
    }

    @Test
    public void aContactWithAnInvalidMailShowsTheMessageAndSendsNothing() throws Exception {
        openNewContact();
        // No phone is given and the mail has nothing after the @.
        driver.run("etFirstname=Lucie;etLastName=Moreau;etMail=lucie.moreau@;buttonValidate");

        assertEquals(driver.app.getString(R.string.email_connect_not_valid), ShadowToast.getTextOfLatestToast());
        // The refused form stays on screen.
        assertTrue(driver.shown() instanceof NewContactFragment);
        // The site still holds its single contact, so nothing was sent.
        assertEquals(1, driver.get("/sites/martin/101").path("site").path("contacts").size());
    }

    /** The details' form, its GENERAL group expanded, then the group's field at this index. */
    private void openGeneralField(int index) {
        driver.click("generalInfosBackground");
        ExpandableListView form = (ExpandableListView) driver.view("listView");
        // Children of a collapsed group are not rows of the list, so group 0 is expanded before a
        // flat position is asked for.
        form.expandGroup(0);
        driver.settle();
        // Packs (group 0, child index) into a position, converts it to the list's flat row and
        // clicks that row as a tap would. For example, index 4 gives the fifth child of the first
        // group.
        form.performItemClick(null, form.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, index)), 0);
        driver.settle();
    }

    /** The details' "add a contact", then the popup's "new contact". */
    private void openNewContact() {
        driver.click("layoutAddUsefulContact");
        driver.click("tvNewContact");
        // Fails here, before any typing, if the tap led to another screen.
        assertTrue(driver.shown() instanceof NewContactFragment);
    }
}
