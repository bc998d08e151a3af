package com.obvoro.mygeomarket.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableUtils {

	/**
	 * Método que permite aplicar un drawable.
	 * <p/>
	 * Sirve para todas las versiones. añade @SuppressLint("NewApi") para el resto API JellyBean o superiores.
	 * @param drawable
	 * @param view
	 */
	@SuppressLint("NewApi")
	public static void applyDrawable(Drawable drawable, View view) {
		// setBackground exists only from API 16. Older levels use setBackgroundDrawable, which
		// sets the same background.
		if (DeviceUtils.isAndroidVersionAtLeast(16)) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

}
