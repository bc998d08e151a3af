/*
 * Converts sp and dp sizes to pixels using the display metrics of the given context.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

	//
	// Display Dimension methods
	//

	public static float convertSpToPx(Context context, String sp) {
		// Every "sp" is removed before parsing, so "14sp" becomes 14. Text that is still not a
		// number makes Float.valueOf throw NumberFormatException.
		float spPx = Float.valueOf(sp.replace("sp", ""));
		return convertSpToPx(context, spPx);
	}

	public static float convertSpToPx(Context context, float sp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
		return px;
	}

	public static float convertDpToPx(Context context, float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return px;
	}

}
