/*
 * Stores one username and password pair in a private SharedPreferences file, reads it back as a
 * map keyed by the two public constants, and deletes it.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AccountManager {

	public static final String ACCOUNT_USERNAME = "ACCOUNT_USERNAME";
	public static final String ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";

	private static final String ACCOUNT_MANAGER = "ACCOUNT_MANAGER";

	public static boolean saveAccount(Context context, String username, String password) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ACCOUNT_USERNAME, username);
		editor.putString(ACCOUNT_PASSWORD, password);
		// commit writes synchronously, and its success flag is what the caller receives.
		return editor.commit();
	}

	public static Map<String, String> getAccount(Context context) {
		SharedPreferences preferences = getPreferences(context);
		Map<String, String> account = new HashMap<String, String>();
		// Missing entries come back as empty strings rather than null, so a caller detects the
		// absence of a saved account by checking for empty values.
		account.put(ACCOUNT_USERNAME, preferences.getString(ACCOUNT_USERNAME, ""));
		account.put(ACCOUNT_PASSWORD, preferences.getString(ACCOUNT_PASSWORD, ""));
		return account;
	}

	public static boolean removeAccount(Context context) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(ACCOUNT_USERNAME);
		editor.remove(ACCOUNT_PASSWORD);
		return editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// All three methods go through this, so they share one file named from the package name
		// followed by the ACCOUNT_MANAGER suffix.
		return context.getSharedPreferences(context.getPackageName() + ACCOUNT_MANAGER, Context.MODE_PRIVATE);
	}
}
