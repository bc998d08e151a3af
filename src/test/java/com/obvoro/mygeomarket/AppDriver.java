package com.obvoro.mygeomarket;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoro.mygeomarket.utils.SettingsUtils;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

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

    /** Waits until no background task runs and the main looper is idle, starting the activities asked for meanwhile. */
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
            boolean busy = next != null || background.getActiveCount() > 0 || !background.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return top();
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

    /** Types the text into the view of the top activity that has this id name, as a user would. */
    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** Clicks the view of the top activity that has this id name, then waits for the screen to settle. */
    public Activity click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** The shown view of the top activity with this id name. */
    public View view(String idName) {
        View view = top().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (view == null) {
            throw new IllegalStateException("No view " + idName + " in " + top());
        }
        return view;
    }

    /** Launches the app and signs in on the connection screen. */
    public Activity signIn(String mail, String password) {
        launch();
        type("edit_mail", mail);
        type("edit_password", password);
        return click("connection_ok");
    }

    /** Runs steps separated by ';': "id=text" types the text into that field, "id" clicks that view. */
    public Activity run(String steps) {
        for (String step : steps.split(";")) {
            int equals = step.indexOf('=');
            if (equals > 0) {
                type(step.substring(0, equals).trim(), step.substring(equals + 1));
            } else if (!step.trim().isEmpty()) {
                click(step.trim());
            }
        }
        return top();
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
}
