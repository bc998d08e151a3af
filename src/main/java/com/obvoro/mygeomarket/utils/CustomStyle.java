/*
 * Caches one Crouton Style with a given background color and wrap-content height.
 */
package com.obvoro.mygeomarket.utils;

import android.widget.RelativeLayout;

import de.keyboardsurfer.android.widget.crouton.Style;

public class CustomStyle {

	private static Style style;
	private static int color;

	public static Style getStyle(int alertColor) {
		// color changes only in initColor, so a request for any other color builds a new style on
		// each call and replaces the cached one. getStyle() returns null before any build.
		if (style == null || alertColor != color) {
			style = new Style.Builder().setBackgroundColor(alertColor).setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT).build();
		}
		return style;
	}

	public static Style getStyle() {return style;}

	public static void initColor(int alertColor) {
		color = alertColor;
		style = new Style.Builder().setBackgroundColor(alertColor).setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT).build();
	}


}
