/*
 * Static helpers that read the running API level and the default display size, and check that Play
 * Services is ready before features that need it. Every version check compares
 * Build.VERSION.SDK_INT with a number. The display helpers choose between two ways of reading the
 * size using that same check. checkPlayServices may show a dialog whose button opens the store
 * page and then closes the calling activity.
 */
package com.obvoro.mygeomarket.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obvoro.mygeomarket.ui.CustomDialog;

public class DeviceUtils {

	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String playServicesPackage = "com.google.android.gms";

	/**
	 * Passes 9 straight to isAndroidVersionAtLeast, so this is true on API level 9 and above. The
	 * two helpers below do the same with 10 and 11.
	 */
	public static boolean isAndroidVersionAtLeast9() {
		return isAndroidVersionAtLeast(9);
	}

	public static boolean isAndroidVersionAtLeast10() {
		return isAndroidVersionAtLeast(10);
	}

	public static boolean isAndroidVersionAtLeast11() {
			return isAndroidVersionAtLeast(11);
	}

	public static boolean isAndroidVersionAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	/**
	 * The test is a strict less-than, so isAndroidVersionUnder(21) is false on API level 21
	 * itself.
	 */
	public static boolean isAndroidVersionUnder(int rangeDown) {
		return Build.VERSION.SDK_INT < rangeDown;
	}

	@SuppressLint("NewApi")
	public static int getDeviceWidth(Activity activity) {
		int width = 0;

		Display display = activity.getWindowManager().getDefaultDisplay();

		// On API level 13 and above the size is read with getSize into a Point; below that, with
		// getWidth. getDeviceHeight makes the same choice.
		if (isAndroidVersionAtLeast(13)) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}

		return width;
	}

	@SuppressLint("NewApi")
	public static int getDeviceHeight(Activity activity) {
		int height = 0;

		Display display = activity.getWindowManager().getDefaultDisplay();

		if (isAndroidVersionAtLeast(13)) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();
		}

		return height;
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean checkPlayServices(final Activity activity, String message) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(activity);
		// Returns false whenever Play Services is not ready. The update dialog appears only when
		// the error is reported as resolvable by the user; otherwise the failure is only logged.
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				CustomDialog alert = new CustomDialog(activity);
				alert.setTextAlert(message);
				alert.setYesUpdate(true);
				alert.onYesClicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// REDIRECT TO THE GOOGLE PLAY SERVICES UPDATE SCREEN
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + playServicesPackage)));
						activity.finish();
					}
				});
				alert.show();
			} else {
				Logger.trace("This device is not supported.");
			}
			return false;
		}
		return true;
	}

}
