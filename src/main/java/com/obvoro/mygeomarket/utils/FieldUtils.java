/*
 * Validates form values for names, company, site, competitor and password, showing a toast with
 * the rule's limits when a value fails and returning whether it passed. Each check uses the length
 * bounds and patterns declared here. The same constants fill the error message placeholders, so
 * changing a limit also changes the numbers the user sees.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

import com.obvoro.mygeomarket.R;

public class FieldUtils {

	// Min & Max car
	public static final int MIN_CAR = 2;
	public static final int MAX_FIRSTNAME_CAR = 48;
	public static final int MAX_LASTNAME_CAR = MAX_FIRSTNAME_CAR;
	public static final int MAX_COMPANY_CAR = 100;
	public static final int MAX_SITENAME_CAR = MAX_COMPANY_CAR;
	public static final int MIN_PASSWORD_CAR = 8;

	// Must contain at least two a-z or A-Z characters
	public static final String REGEX = "^.*[a-zA-Z].*[a-zA-Z].*$";
	// Must have a-z & A-Z & 0-9 characters
	public static final String PASSWORD_REGEX = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).+$";

	public static boolean isFirstNameOk(Context ctx, String value) {
		// Passes only for 2 to 48 characters that include at least two ASCII letters. A null value
		// throws at length().
		boolean isOk = value.length() <= MAX_FIRSTNAME_CAR && isFieldMinCharacters(value) && value.matches(REGEX);
		if (!isOk) {
			ToastUtils.showMessage(ctx, ctx.getString(R.string.field_firstname_error, MIN_CAR, MAX_FIRSTNAME_CAR));
		}
		return isOk;
	}

	public static boolean isLastNameOk(Context ctx, String value) {
		boolean isOk = value.length() <= MAX_LASTNAME_CAR && isFieldMinCharacters(value) && value.matches(REGEX);
		if (!isOk) {
			ToastUtils.showMessage(ctx, ctx.getString(R.string.field_lastname_error, MIN_CAR, MAX_LASTNAME_CAR));
		}
		return isOk;
	}

	public static boolean isCompanyOk(Context ctx, String value) {
		// Company and site names need only the length range of 2 to 100 characters, with no letter
		// pattern.
		boolean isOk = value.length() <= MAX_COMPANY_CAR && isFieldMinCharacters(value);
		if (!isOk) {
			ToastUtils.showMessage(ctx, ctx.getString(R.string.field_company_error, MIN_CAR, MAX_COMPANY_CAR));
		}
		return isOk;
	}

	public static boolean isSiteNameOk(Context ctx, String value) {
		boolean isOk = value.length() <= MAX_SITENAME_CAR && isFieldMinCharacters(value);
		if (!isOk) {
			ToastUtils.showMessage(ctx, ctx.getString(R.string.field_site_name_error, MIN_CAR, MAX_SITENAME_CAR));
		}
		return isOk;

	}

	public static boolean isCompetitorNameOk(Context ctx, String value) {
		boolean isOk = value.length() <= MAX_SITENAME_CAR && isFieldMinCharacters(value);
		if (!isOk) {
			ToastUtils.showMessage(ctx, ctx.getString(R.string.field_competitor_name_error, MIN_CAR, MAX_SITENAME_CAR));
		}
		return isOk;
	}

	public static boolean isPasswordOk(Context ctx, String pass, String passRepeat) {
		// The checks run in order: pattern, then length, then match with the repeat. Pattern and
		// length failures show the same message. "Abcdefg1" passes the first two checks;
		// "abcdefg1" fails the pattern because it has no uppercase letter.
		if (pass.matches(PASSWORD_REGEX)) {
			if (pass.length() >= MIN_PASSWORD_CAR) {
				if (pass.equals(passRepeat)) {
					return true;
				} else {
					ToastUtils.showMessage(ctx, ctx.getString(R.string.error_password));
					return false;
				}
			} else {
				ToastUtils.showMessage(ctx, ctx.getString(R.string.field_password_error, MIN_PASSWORD_CAR));
				return false;
			}
		} else {
			ToastUtils.showMessage(ctx, ctx.getString(R.string.field_password_error, MIN_PASSWORD_CAR));
			return false;
		}
	}

	public static boolean isFieldMinCharacters(String value) {
		return value.length() >= MIN_CAR;
	}

}
