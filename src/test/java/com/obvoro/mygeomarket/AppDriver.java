package com.obvoro.mygeomarket;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stub server: launches activities as the system would, follows the
 * activities they start, and waits until the background calls and the main looper are quiet.
 */
public class AppDriver {
    // UploadUtils_ is a process-wide singleton that keeps the root it was built with, so every server takes one port.
    private static int port;

    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> activities = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();

    public AppDriver() throws IOException {
        server = StubServer.start(port);
        port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        SettingsUtils.setApiRoot(app, server.url() + "/api");
        SettingsUtils.setGeocodeRoot(app, server.url() + "/maps/api");
    }

    /** Launches the manifest's launcher activity and waits for the screen to settle. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** Waits until no background task (AA's or an AsyncTask) runs and the main looper is idle, starting the activities asked for meanwhile. */
    public Activity settle() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
            }
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean busy = next != null || background.getActiveCount() > 0 || !background.getQueue().isEmpty()
                    || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return top();
    }

    /**
     * Lets a second of the app's clock pass with the screen drawn frame by frame, as while a user looks at it:
     * animations run to their end (e.g. the drawer slides open), then the screen settles.
     */
    public Activity pause() {
        View root = top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            top().getWindow().getDecorView().draw(canvas);
        }
        return settle();
    }

    /** The last started activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            // An intent for another app (browser, dialer, viewer...): kept for the tests, nothing is launched.
            System.out.println("Intent for another app: " + intent);
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the text into the field with this id name (see view), as a user would. */
    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** Clicks the view with this id name (see view), then waits for the screen to settle. */
    public Activity click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** The view with this id name in the latest shown dialog, or else in the top activity. */
    public View view(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(idName)) : null;
        // The shown fragment first: a replaced fragment's view may still stand in the container with the same ids.
        if (view == null && top() instanceof FragmentActivity && shown() != null && shown().getView() != null) {
            view = shown().getView().findViewById(id(idName));
        }
        if (view == null) {
            view = top().findViewById(id(idName));
        }
        if (view == null) {
            throw new IllegalStateException("No view " + idName + " in " + top());
        }
        return view;
    }

    /** The text of the text view with this id name (see view). */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    private int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    /**
     * Taps the shown view with this text, in the latest shown dialog or else in the top activity, as a user would: the
     * view itself or its nearest clickable ancestor, or, inside a list row, the row through the list.
     */
    public Activity tapText(String text) {
        for (View view = withText(text); view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.isClickable()) {
                view.performClick();
                return settle();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        throw new IllegalStateException("Nothing to tap shows " + text);
    }

    /** Long-presses the list row showing this text, as a user would. */
    public Activity longPress(String text) {
        View row = row(text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** The list row (a child of an AdapterView) showing this text. */
    public View row(String text) {
        for (View view = withText(text); view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                return view;
            }
        }
        throw new IllegalStateException("No list row shows " + text);
    }

    /** The shown view with this text, in the latest shown dialog or else in the top activity. */
    private View withText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (found == null) {
            found = find(top().getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new IllegalStateException("No view shows " + text + " in " + texts(top().getWindow().getDecorView()));
        }
        return found;
    }

    /** The view showing this text under the view, topmost first (drawn last), pages scrolled aside left out. */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            boolean aside = child.getRight() <= view.getScrollX() || child.getLeft() >= view.getScrollX() + view.getWidth();
            View found = aside ? null : find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Selects the options-menu item with this id (e.g. android.R.id.home) of the top activity. */
    public Activity menu(int id) {
        shadowOf(top()).clickMenuItem(id);
        return settle();
    }

    /** Presses back on the top activity. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /** Clicks the view with this id name and presses back before the server answers (a slow network), then settles. */
    public Activity leaveBeforeTheReply(String idName) {
        CountDownLatch replies = new CountDownLatch(1);
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        for (int i = 0; i < background.getCorePoolSize(); i++) {
            background.execute(() -> {
                try {
                    replies.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        view(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        top().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        replies.countDown();
        return settle();
    }

    /** Launches the app and signs in on the connection screen. */
    public Activity signIn(String mail, String password) {
        launch();
        type("edit_mail", mail);
        type("edit_password", password);
        return click("connection_ok");
    }

    /**
     * Plays a user's steps separated by ';', each followed by pause(): "id=text" types the text into the field with
     * that id name, "id" taps that view, "tap:Text" taps the view showing Text (a list row through its list),
     * "long:Text" long-presses the list row showing Text, "menu:id" selects that options-menu item ("menu:home" opens
     * the drawer), "marker:N" taps the shown map's marker N (from 0), "back" presses back. Views are looked for in the latest shown dialog, the shown fragment, then the top activity.
     */
    public Activity run(String steps) {
        for (String step : steps.split(";")) {
            String plain = step.trim();
            if (plain.startsWith("tap:")) {
                tapText(plain.substring(4));
            } else if (plain.startsWith("long:")) {
                longPress(plain.substring(5));
            } else if (plain.startsWith("menu:")) {
                menu(plain.equals("menu:home") ? android.R.id.home : id(plain.substring(5)));
            } else if (plain.startsWith("marker:")) {
                GoogleMap map = map();
                map.performMarkerClick(map.getMarkers().get(Integer.parseInt(plain.substring(7))));
            } else if (plain.equals("back")) {
                back();
            } else if (step.indexOf('=') > 0) {
                type(step.substring(0, step.indexOf('=')).trim(), step.substring(step.indexOf('=') + 1));
            } else if (!plain.isEmpty()) {
                click(plain);
            }
            pause();
        }
        return top();
    }

    /** The fragment shown in the top activity's container. */
    public Fragment shown() {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The map of the shown fragment, as the map stand-in hands it out. */
    public GoogleMap map() {
        SupportMapFragment fragment = (SupportMapFragment) shown().getChildFragmentManager()
                .findFragmentById(R.id.mapFragmentContainer);
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        settle();
        return map[0];
    }

    /** The latest intent for another app. */
    public Intent lastExternal() {
        return external.get(external.size() - 1);
    }

    /** Hands the caller the result of the activity or app it started, as the system does, and settles. */
    public Activity returnResult(Activity caller, Intent request, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(request, resultCode, data);
        return settle();
    }

    /** Settles until the condition holds (AsyncTasks, which settle() does not wait for, included). */
    public void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("The condition never held");
        }
    }

    /** A call to this path of the server's API with the signed-in user's session, not yet sent. */
    public HttpURLConnection open(String method, String path) throws IOException {
        User user = UserCache.getInstance(app).getUser();
        URL url = new URL(server.url() + "/api" + path + "?auth_user=" + URLEncoder.encode(user.getLogin(), "UTF-8")
                + "&auth_token=" + URLEncoder.encode(user.getAuth_token(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    /** What the server answers the signed-in user to a GET of this path of its API. */
    public JsonNode get(String path) throws IOException {
        try (InputStream in = open("GET", path).getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /** The texts of the visible text views under the view, hints of empty fields included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void stop() {
        server.stop();
    }

    /** A content provider of another app that only answers queries. */
    public abstract static class QueryProvider extends ContentProvider {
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
