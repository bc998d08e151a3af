/*
 * Holds two Robolectric tests. The first signs in, clicks each row of the navigation drawer in
 * MainActivity by position and checks the class of the fragment shown; it then taps Disconnect and
 * proves over HTTP that the old token is refused. The second fills the shared CalendarProvider
 * singleton with three events and checks that a lookup with day -1 returns every event of that
 * month, while a full date returns only that day's events.
 */
package com.obvoro.mygeomarket;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoro.mygeomarket.activity.ConnectionActivty_;
import com.obvoro.mygeomarket.activity.MainActivity_;
import com.obvoro.mygeomarket.fragment.CollaboratorsPagerFragment_;
import com.obvoro.mygeomarket.fragment.ListSiteFragment_;
import com.obvoro.mygeomarket.fragment.MyAccountFragment_;
import com.obvoro.mygeomarket.fragment.NewSiteFragment_;
import com.obvoro.mygeomarket.fragment.PhotoUploadInProgressFragment_;
import com.obvoro.mygeomarket.fragment.menu.NavigationDrawerFragment;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.calendar.CalendarProvider;
import com.obvoro.mygeomarket.utils.calendar.ComparableDay;
import com.obvoro.mygeomarket.utils.calendar.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The UI layer: the drawer opens each screen from MainActivity, and the calendar's month key. */
@RunWith(RobolectricTestRunner.class)
public class UiLayerTest {

    @Test
    public void drawerOpensEachScreenAndDisconnectSignsOut() throws Exception {
        // Builds and stops its own driver; this class has no @Before or @After methods.
        AppDriver driver = new AppDriver();
        // signIn returns the main activity, whose fragment manager holds the drawer fragment.
        MainActivity_ main = (MainActivity_) driver.signIn("claire.martin@example.com", "Secret123");
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = (ListView) drawer.getView().findViewById(R.id.menu_listView);
        // Six rows: the five screens below and Disconnect at position 5.
        assertEquals(6, rows.getAdapter().getCount());
        assertNotNull(drawer.getView().findViewById(R.id.buttonSubscribe));

        // Position n must show screens[n], so a change to the drawer's order needs the same change
        // here.
        Class<?>[] screens = {MyAccountFragment_.class, CollaboratorsPagerFragment_.class, ListSiteFragment_.class,
                NewSiteFragment_.class, PhotoUploadInProgressFragment_.class};
        for (int position = 0; position < screens.length; position++) {
            // Clicks the row at this position with an id equal to the position and no view.
            rows.performItemClick(null, position, position);
            driver.settle();
            Fragment shown = driver.shown();
            assertEquals(screens[position], shown.getClass());
            if (shown instanceof NewSiteFragment_) {
                // The new-site form must open with an empty name field.
                assertEquals("", ((EditText) shown.getView().findViewById(R.id.etName)).getText().toString());
            }
        }
        // No row but Disconnect asks to sign out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If any dialog was shown, it must not be the disconnect one.
        assertTrue(dialog == null || !main.getString(R.string.menu_disconnect).equals(((TextView) dialog.findViewById(R.id.title_alert)).getText().toString()));

        // Keeps the token before signing out, to try it against the server afterwards.
        String token = UserCache.getInstance(main).getUser().getAuth_token();
        rows.performItemClick(null, 5, 5);
        driver.settle();
        // Tapping Disconnect leaves the last opened screen (photo uploads) in place until the
        // dialog's yes is tapped.
        assertEquals(PhotoUploadInProgressFragment_.class, driver.shown().getClass());
        // yes leads to the connection activity and clears the cached user.
        assertTrue(driver.click("yes") instanceof ConnectionActivty_);
        assertNull(UserCache.getInstance(main).getUser());
        // Calls the profile API directly with the old mail and token as query parameters; 403
        // shows the server no longer accepts them.
        HttpURLConnection profile = (HttpURLConnection) new URL(driver.server.url()
                + "/api/profile?auth_user=claire.martin@example.com&auth_token=" + token).openConnection();
        assertEquals(403, profile.getResponseCode());
        driver.stop();
    }

    private static Event event() {
        // An Event with no colour, title, description or id. The anonymous class keeps Object's
        // equals, so the test compares events by identity.
        return new Event() {
            public int getColor() {
                return 0;
            }

            public String getTitle() {
                return null;
            }

            public String getDescription() {
                return null;
            }

            public String getEventId() {
                return null;
            }
        };
    }

    @Test
    public void calendarMonthKeyMatchesEveryDayOfItsMonth() {
        CalendarProvider provider = CalendarProvider.getInstance();
        // The provider is a singleton, so its map is cleared first to drop events added elsewhere.
        provider.getMapEvent().clear();
        Event first = event();
        Event second = event();
        // The first argument is the day: events on 5 and 20 March 2024, and one on 5 April.
        provider.addEvent(new ComparableDay(5, 3, 2024), first);
        provider.addEvent(new ComparableDay(20, 3, 2024), second);
        provider.addEvent(new ComparableDay(5, 4, 2024), event());

        // Day -1 is the month key: March's key returns both March events and not April's.
        assertEquals(2, provider.get(new ComparableDay(-1, 3, 2024)).size());
        // A full date returns only that day's list, here the single event on the 20th, which is
        // the second one added.
        assertEquals(1, provider.get(new ComparableDay(20, 3, 2024)).size());
        assertEquals(second, provider.get(new ComparableDay(20, 3, 2024)).get(0));
        // May has no events, so the lookup returns null rather than an empty list.
        assertNull(provider.get(new ComparableDay(-1, 5, 2024)));
        // A month key and a day key of that month share a hash, so a map lookup finds one from the other.
        assertEquals(new ComparableDay(-1, 3, 2024).hashCode(), new ComparableDay(5, 3, 2024).hashCode());
    }
}
