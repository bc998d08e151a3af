package com.obvoro.mygeomarket;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvoro.mygeomarket.core.model.MenuItemEnum;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.fragment.CollaboratorDetailFragment;
import com.obvoro.mygeomarket.fragment.InstantFragment;
import com.obvoro.mygeomarket.fragment.NewCollaboratorFragment;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: collaborators, groups, sharing a site and instants, through the screens Claire reaches from the drawer
 * and the site details, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CollaborationJobsTest {

    private static final int GROUPS_PAGE = 0;
    private static final int CONTACTS_PAGE = 1;

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void collaboratorIsShownAddedAndDeleted() throws Exception {
        openCollaboration(CONTACTS_PAGE);
        tapRow("listContacts", "Sophie - BERNARD");
        assertTrue(shown() instanceof CollaboratorDetailFragment);
        assertTrue(AppDriver.texts(shown().getView()).contains("sophie.bernard@example.com"));
        driver.top().onBackPressed();
        driver.settle();

        newCollaboratorForm();
        fillCollaborator("lea.moreau@example.com");
        driver.click("buttonValidate");
        assertEquals("[Paul, Sophie, Julien, Lea]", names(server("/collaborators").path("collaborators")));

        longPress("listContacts", "Lea - Moreau");
        menu(R.id.actionDelete);
        assertEquals("[Paul, Sophie, Julien]", names(server("/collaborators").path("collaborators")));
    }

    @Test
    public void contactPickedFromThePhoneFillsTheNewCollaboratorForm() throws Exception {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneContacts());
        openCollaboration(CONTACTS_PAGE);
        menu(R.id.actionAddCollaboratorPager);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddressNotebookContact).performClick();
        driver.settle();
        Intent pick = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(driver.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        driver.settle();
        assertTrue(shown() instanceof NewCollaboratorFragment);
        List<String> form = AppDriver.texts(shown().getView());
        assertEquals("[Camille, Roy, camille.roy@example.com]", form.subList(0, 3).toString());
    }

    @Test
    public void groupIsAddedWithMembersEditedAndDeleted() throws Exception {
        openCollaboration(GROUPS_PAGE);
        menu(R.id.actionAddGroupPager);
        driver.type("etAddGroup", "Livreurs");
        driver.click("buttonValidate");
        driver.click("layoutContactsEmpty");
        chooseCollaborators("Paul - DURAND", "Julien - PETIT");
        JsonNode group = groupNamed("Livreurs");
        assertEquals("[Paul, Julien]", names(server("/collaborators/martin/groups/" + group.path("id").asText()).path("collaborators")));

        driver.top().onBackPressed();
        driver.settle();
        longPress("listGroups", "Direction");
        menu(R.id.actionEdit);
        menu(R.id.actionAddCollaborator);
        chooseCollaborators("Sophie - BERNARD");
        assertEquals("[Paul, Sophie]", names(server("/collaborators/martin/groups/1").path("collaborators")));

        driver.top().onBackPressed();
        driver.settle();
        longPress("listGroups", "Livreurs");
        menu(R.id.actionDelete);
        assertEquals("[Direction, Commerciaux]", names(server("/collaborators/martin/groups").path("lists")));
    }

    @Test
    public void siteIsSharedWithTheChosenGroups() throws Exception {
        openSite();
        driver.click("layoutMyGeoActionCollaborate");
        assertTrue(AppDriver.texts(shown().getView()).contains("Direction"));
        menu(R.id.actionAddGroup);
        tapRow("listGroups", "Commerciaux");
        driver.click("buttonValidate");

        assertEquals("[Direction, Commerciaux]", names(server("/sites/martin/101/collaboration").path("lists")));
        assertTrue(AppDriver.texts(shown().getView()).contains("Commerciaux"));
    }

    @Test
    public void instantSentToAChosenCollaboratorShowsInTheHistory() throws Exception {
        openSite();
        driver.click("layoutMyGeoActionSnapshot");
        assertTrue(AppDriver.texts(shown().getView()).contains("Sophie - BERNARD"));
        driver.click("layoutSendInstant");
        tapRow("listContacts", "Paul - DURAND");
        driver.click("layoutSendInstant");
        assertEquals("[Paul, Sophie]", names(server("/sites/martin/101/instant/history").path("history")));

        driver.click("layoutMyGeoActionSnapshot");
        assertTrue(shown() instanceof InstantFragment);
        assertTrue(AppDriver.texts(shown().getView()).contains("Paul - DURAND"));
    }

    @Test
    public void newCollaboratorWithAnInvalidMailIsNotSent() throws Exception {
        openCollaboration(CONTACTS_PAGE);
        newCollaboratorForm();
        fillCollaborator("lea.moreau@example");
        driver.click("buttonValidate");

        assertEquals(driver.app.getString(R.string.email_connect_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof NewCollaboratorFragment);
        assertEquals(3, server("/collaborators").path("collaborators").size());
    }

    /** Signs in as Claire, opens Collaboration from the drawer and turns to the page. */
    private void openCollaboration(int page) throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        menu(android.R.id.home);
        // The drawer slides open on animation frames, which settle() does not run: its row is tapped as it stands.
        ListView drawer = (ListView) driver.view("menu_listView");
        int row = MenuItemEnum.COLLABORATION.ordinal();
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        driver.settle();
        ((ViewPager) driver.view("pager")).setCurrentItem(page);
        driver.settle();
    }

    /** Signs in as Claire and opens site 101 from the list of sites. */
    private void openSite() throws Exception {
        driver = new AppDriver();
        driver.signIn("claire.martin@example.com", "Secret123");
        tapRow("listView", "Boulangerie Rivoli");
    }

    private void newCollaboratorForm() {
        menu(R.id.actionAddCollaboratorPager);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNewContact).performClick();
        driver.settle();
    }

    private void fillCollaborator(String mail) {
        driver.type("etFirstname", "Lea");
        driver.type("etLastName", "Moreau");
        driver.type("etCompany", "Boulangeries Martin");
        driver.type("etMail", mail);
    }

    /** From a group's contacts: "Contact MyGeoMarket", then ticks the collaborators and validates. */
    private void chooseCollaborators(String... names) {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddressMyGeomarketContact).performClick();
        driver.settle();
        for (String name : names) {
            tapRow("listContacts", name);
        }
        driver.click("buttonValidate");
    }

    private void menu(int id) {
        shadowOf(driver.top()).clickMenuItem(id);
        driver.settle();
    }

    private Fragment shown() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View row(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text + " in " + AppDriver.texts(list));
    }

    private void tapRow(String listId, String text) {
        ListView list = (ListView) driver.view(listId);
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        driver.settle();
    }

    private void longPress(String listId, String text) {
        ListView list = (ListView) driver.view(listId);
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        driver.settle();
    }

    /** What the server answers the signed-in user for this API path. */
    private JsonNode server(String path) throws Exception {
        User user = UserCache.getInstance(driver.app).getUser();
        return new ObjectMapper().readTree(new URL(driver.server.url() + "/api" + path + "?auth_user=" + user.getLogin()
                + "&auth_token=" + user.getAuth_token()));
    }

    private JsonNode groupNamed(String name) throws Exception {
        for (JsonNode group : server("/collaborators/martin/groups").path("lists")) {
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
            names.add(item.has("firstname") ? item.path("firstname").asText() : item.path("name").asText());
        }
        return names.toString();
    }

    /** The phone's contacts app: one contact, Camille Roy, with a mail and no phone number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor;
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

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
}
