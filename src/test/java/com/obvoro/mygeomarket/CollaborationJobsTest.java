/*
 * Drives the app through its collaboration screens with AppDriver and checks each outcome by
 * reading the server's JSON back through driver.get, so assertions rest on what the server holds
 * and not only on what the screens show. Each test creates its driver in openCollaboration or
 * openSite, which sign in and navigate, and the @After method stops it; a test must call one of
 * them first, or stop would meet a null driver. The names helper flattens collaborators, groups
 * and instant history into a list of names for compact comparison. PhoneContacts answers the
 * contacts queries that follow a pick from the phone.
 */
package com.obvoro.mygeomarket;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvoro.mygeomarket.fragment.CollaboratorDetailFragment;
import com.obvoro.mygeomarket.fragment.GroupCollaborationFragment;
import com.obvoro.mygeomarket.fragment.InstantFragment;
import com.obvoro.mygeomarket.fragment.NewCollaboratorFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Collaborators, groups, sharing a site and instants, through the screens Claire reaches from the drawer
 * and the site details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CollaborationJobsTest {

    /** The steps that turn the collaboration pager to a page (it opens on the groups). */
    private static final String GROUPS_PAGE = "";
    /**
     * GROUPS_PAGE is empty because the pager opens on the groups, so it adds no step to the run
     * string; CONTACTS_PAGE taps the tab labelled Contacts.
     */
    private static final String CONTACTS_PAGE = "tap:Contacts";

    private AppDriver driver;

    @After
    public void stop() {
        // Runs after failing tests too, so each test's driver is stopped before the next one
        // starts.
        driver.stop();
    }

    @Test
    public void collaboratorIsShownAddedAndDeleted() throws Exception {
        openCollaboration(CONTACTS_PAGE);
        driver.tapText("Sophie - BERNARD");
        assertTrue(driver.shown() instanceof CollaboratorDetailFragment);
        assertTrue(AppDriver.texts(driver.shown().getView()).contains("sophie.bernard@example.com"));
        // Back returns to the contacts list, from which the add action below is reached.
        driver.back();

        newCollaboratorForm();
        fillCollaborator("lea.moreau@example.com");
        driver.click("buttonValidate");
        // The new collaborator comes after the three already held.
        assertEquals("[Paul, Sophie, Julien, Lea]", names(driver.get("/collaborators").path("collaborators")));

        driver.longPress("Paul - DURAND");
        // Back after the first long press drops that choice, so the delete removes only the row
        // pressed last and three collaborators remain.
        driver.back();
        driver.longPress("Lea - Moreau");
        driver.menu(R.id.actionDelete);
        assertEquals("[Paul, Sophie, Julien]", names(driver.get("/collaborators").path("collaborators")));
    }

    @Test
    public void contactPickedFromThePhoneFillsTheNewCollaboratorForm() throws Exception {
        // Registers PhoneContacts under the contacts authority, so the queries the form makes
        // after the pick are answered by it.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneContacts());
        openCollaboration(CONTACTS_PAGE);
        driver.menu(R.id.actionAddCollaboratorPager);
        driver.click("tvAddressNotebookContact");
        // The pick is meant for another app, so the driver records the intent instead of starting
        // it, and the test answers it itself.
        Intent pick = driver.lastExternal();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The returned URI ends in 7, the _id that PhoneContacts gives its one contact.
        driver.returnResult(driver.top(), pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertTrue(driver.shown() instanceof NewCollaboratorFragment);
        List<String> form = AppDriver.texts(driver.shown().getView());
        // The first three texts of the form are the first name, last name and mail, filled from
        // the data2/data3 row and the emails row.
        assertEquals("[Camille, Roy, camille.roy@example.com]", form.subList(0, 3).toString());
    }

    @Test
    public void groupIsAddedWithMembersEditedAndDeleted() throws Exception {
        openCollaboration(GROUPS_PAGE);
        driver.menu(R.id.actionAddGroupPager);
        driver.type("etAddGroup", "Livreurs");
        driver.click("buttonValidate");
        driver.click("layoutContactsEmpty");
        chooseCollaborators("Paul - DURAND", "Julien - PETIT");
        JsonNode group = groupNamed("Livreurs");
        // The group's id is looked up by name because the server assigns it when the group is
        // created.
        assertEquals("[Paul, Julien]", names(driver.get("/collaborators/martin/groups/" + group.path("id").asText()).path("collaborators")));

        driver.back();
        driver.longPress("Direction");
        driver.menu(R.id.actionEdit);
        driver.menu(R.id.actionAddCollaborator);
        chooseCollaborators("Sophie - BERNARD");
        // Group id 1, the one long-pressed as Direction, held one member before; adding one gives
        // two.
        assertEquals("[Paul, Sophie]", names(driver.get("/collaborators/martin/groups/1").path("collaborators")));

        driver.back();
        driver.longPress("Livreurs");
        driver.menu(R.id.actionDelete);
        // Only the two groups present before the test remain.
        assertEquals("[Direction, Commerciaux]", names(driver.get("/collaborators/martin/groups").path("lists")));

        // A new contact that the group, deleted meanwhile elsewhere, can't take is reported.
        driver.longPress("Commerciaux");
        driver.menu(R.id.actionEdit);
        driver.menu(R.id.actionAddCollaborator);
        driver.click("tvNewContact");
        fillCollaborator("lea.moreau@example.com");
        // Deletes the group directly on the server while its edit screen stays open, so the
        // validation that follows meets a group that no longer exists; 200 shows the delete took.
        assertEquals(200, driver.open("DELETE", "/collaborators/martin/groups/" + groupNamed("Commerciaux").path("id").asText()).getResponseCode());
        driver.click("buttonValidate");
        // The generic REST error toast is the whole report checked.
        assertEquals(driver.app.getString(R.string.rest_errorGeneric), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siteIsSharedWithTheChosenGroups() throws Exception {
        openSite();
        driver.click("layoutMyGeoActionCollaborate");
        assertTrue(AppDriver.texts(driver.shown().getView()).contains("Direction"));
        driver.menu(R.id.actionAddGroup);
        driver.tapText("Commerciaux");
        driver.click("buttonValidate");

        // The site's shared lists now hold both groups, in this order.
        assertEquals("[Direction, Commerciaux]", names(driver.get("/sites/martin/101/collaboration").path("lists")));
        assertTrue(AppDriver.texts(driver.shown().getView()).contains("Commerciaux"));

        // Without the network the shared groups don't come, and there is nothing to add to yet.
        driver.back();
        // With the server stopped, the sharing screen's requests fail and it loads no groups.
        driver.server.stop();
        driver.click("layoutMyGeoActionCollaborate");
        driver.menu(R.id.actionAddGroup);
        // Only checks that the add action, with nothing loaded, ends on a
        // GroupCollaborationFragment.
        assertTrue(driver.shown() instanceof GroupCollaborationFragment);
    }

    @Test
    public void instantSentToAChosenCollaboratorShowsInTheHistory() throws Exception {
        openSite();
        driver.click("layoutMyGeoActionSnapshot");
        assertTrue(AppDriver.texts(driver.shown().getView()).contains("Sophie - BERNARD"));
        driver.click("layoutSendInstant");
        driver.tapText("Paul - DURAND");
        // The send control is tapped before and after ticking a row; the history then lists the
        // new recipient ahead of the earlier one.
        driver.click("layoutSendInstant");
        assertEquals("[Paul, Sophie]", names(driver.get("/sites/martin/101/instant/history").path("history")));

        // Reopening the instant screen reads the history again, now with the new recipient.
        driver.click("layoutMyGeoActionSnapshot");
        assertTrue(driver.shown() instanceof InstantFragment);
        assertTrue(AppDriver.texts(driver.shown().getView()).contains("Paul - DURAND"));
    }

    @Test
    public void newCollaboratorWithAnInvalidMailIsNotSent() throws Exception {
        openCollaboration(CONTACTS_PAGE);
        newCollaboratorForm();
        // A mail with no dot after the @ is refused by the form itself, so no request is made and
        // the count stays three.
        fillCollaborator("lea.moreau@example");
        driver.click("buttonValidate");

        assertEquals(driver.app.getString(R.string.email_connect_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.shown() instanceof NewCollaboratorFragment);
        assertEquals(3, driver.get("/collaborators").path("collaborators").size());

        // A refusal (a mail already among the contacts) that comes after the form was left.
        fillCollaborator("sophie.bernard@example.com");
        // Leaves the screen before the server answers, so the refusal of a mail already among the
        // contacts arrives for a fragment no longer shown; nothing is added.
        driver.leaveBeforeTheReply("buttonValidate");
        assertEquals(3, driver.get("/collaborators").path("collaborators").size());
    }

    /** Signs in as Claire, opens Collaboration from the drawer and turns to the page. */
    private void openCollaboration(String page) throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        // menu:home opens the drawer; an empty page only leaves a trailing separator in the steps.
        driver.run("menu:home;tap:Collaboration;" + page);
    }

    /** Signs in as Claire and opens site 101 from the list of sites. */
    private void openSite() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        // The site tapped is the one whose server paths use id 101 in these tests.
        driver.tapText("Boulangerie Rivoli");
    }

    private void newCollaboratorForm() {
        driver.menu(R.id.actionAddCollaboratorPager);
        driver.click("tvNewContact");
    }

    private void fillCollaborator(String mail) {
        driver.type("etFirstname", "Lea");
        driver.type("etLastName", "Moreau");
        driver.type("etCompany", "Boulangeries Martin");
        driver.type("etMail", mail);
    }

    /** From a group's contacts: "Contact MyGeoMarket", then ticks the collaborators and validates. */
    private void chooseCollaborators(String... names) {
        driver.click("tvAddressMyGeomarketContact");
        for (String name : names) {
            driver.tapText(name);
        }
        driver.click("buttonValidate");
    }

    private JsonNode groupNamed(String name) throws Exception {
        // Reads the server's list on each call, so it sees groups created or deleted since; an
        // absent name fails the test with an AssertionError naming it.
        for (JsonNode group : driver.get("/collaborators/martin/groups").path("lists")) {
            if (group.path("name").asText().equals(name)) {
                return group;
            }
        }
        throw new AssertionError("No group " + name);
    }

    /** The first names (collaborators, instants) or names (groups) of the items. */
    private static String names(JsonNode items) {
        List<String> names = new ArrayList<>();
        for (JsonNode item : items) {
            // Collaborators and instants carry firstname, groups only name; an item with neither
            // gives an empty string, since Jackson's path on a missing field yields a node whose
            // asText is empty.
            names.add(item.has("firstname") ? item.path("firstname").asText() : item.path("name").asText());
        }
        return names.toString();
    }

    /** The phone's contacts app: one contact, Camille Roy, with a mail and no phone number. */
    public static class PhoneContacts extends AppDriver.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor;
            // Projection, selection and arguments are ignored: paths under /contacts give the
            // contact row with _id 7 and no phone, /data/emails the mail, and any other path the
            // name parts in data2 and data3.
            if (uri.getPath().startsWith("/contacts")) {
                cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                cursor.addRow(new Object[]{"7", "Camille Roy", "0"});
            } else if (uri.getPath().equals("/data/emails")) {
                cursor = new MatrixCursor(new String[]{"data1"});
                cursor.addRow(new Object[]{"camille.roy@example.com"});
            } else {
                cursor = new MatrixCursor(new String[]{"data2", "data3"});
                cursor.addRow(new Object[]{"Camille", "Roy"});
            }
            return cursor;
        }
    }
}
