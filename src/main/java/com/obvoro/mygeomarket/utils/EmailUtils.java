package com.obvoro.mygeomarket.utils;

import android.text.TextUtils;

public class EmailUtils {
	/**
	 * method for check email form  validation.
	 *
	 * @param target
	 * @return
	 */
	public final static boolean isValid(CharSequence target) {
		// Both null and "" return false before the pattern runs.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * method for check email form  validation.
	 *
	 * @param target
	 * @return
	 */
	public final static boolean isValidForSite(CharSequence target) {
		// Applies exactly the same rule as isValid.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
