package com.obvoro.mygeomarket;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: the app against the stub server, launched as the system launches it on a phone-sized screen
 * (xxhdpi, so the sites map frames the sites); prints the activity on top and its visible texts (and a shown
 * dialog's), and saves a screenshot to target/start.png. The property "steps" plays a user's steps first (AppDriver.run), separated by ';':
 * "id=text" types into the field with that id name, "id" taps that view, "tap:Text" taps the view showing Text (a
 * list row, a drawer row, a dialog's button...), "long:Text" long-presses the list row showing Text, "menu:id" selects
 * the options-menu item with that id name ("menu:home" opens the drawer), "marker:N" taps the shown map's marker N,
 * "back" presses back. E.g. signing in and opening a site's details:
 * -Dsteps="edit_mail=claire.martin@example.com;edit_password=Secret123;connection_ok;tap:Boulangerie Rivoli".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        System.out.println("Server stand-in: " + driver.server.url());
        driver.launch();
        Activity top = driver.run(System.getProperty("steps", ""));
        System.out.println("Activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        for (String text : AppDriver.texts(root)) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on show: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        OutputStream out = new FileOutputStream("target/start.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
        driver.stop();
    }
}
