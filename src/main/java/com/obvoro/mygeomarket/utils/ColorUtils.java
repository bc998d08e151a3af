/*
 * Lightens or darkens an ARGB color by scaling its HSV value component, leaving hue and saturation
 * unchanged.
 */
package com.obvoro.mygeomarket.utils;

import android.graphics.Color;

public class ColorUtils {

	public static int colorBrighter(int color, float fraction) {
		return changeColor(color, fraction);
	}

	public static int colorDarker(int color, float fraction) {
		return changeColor(color, -fraction);
	}

	private static int changeColor(int color, float fraction) {
		// input check
		if (Math.abs(fraction) < 0 || Math.abs(fraction) > 1) {
			return color;
		}

		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Scales the value proportionally: 0.5 with fraction 0.2 gives 0.6, and with -0.2 gives
		// 0.4.
		hsv[2] += hsv[2] * fraction;

		// check upper limit
		if (hsv[2] > 1)
			hsv[2] = 1;

		return Color.HSVToColor(hsv);
	}
}
