/*
 * Keeps a one-way first-launch flag in private shared preferences. isFirstTime returns true until
 * setFirstTime stores false, and commit writes that value before returning.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstTimeUtils {

	private static final String IS_FIRST_TIME = "IS_FIRST_TIME";

	public static boolean isFirstTime(Context mContext) {
		SharedPreferences sharedPref = getPreferences(mContext);
		return sharedPref.getBoolean(IS_FIRST_TIME, true);
	}

	public static void setFirstTime(Context mContext) {
		SharedPreferences.Editor editor = getPreferences(mContext).edit();
		editor.putBoolean(IS_FIRST_TIME, false);
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context mContext) {
		// This preference file name must stay the same, or every install will read as a first
		// launch again.
		SharedPreferences sharedPref = mContext.getSharedPreferences("ConnectionActivity_", Context.MODE_PRIVATE);
		return sharedPref;
	}


}
