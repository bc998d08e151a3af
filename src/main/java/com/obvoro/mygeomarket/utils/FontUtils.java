/*
 * Loads each FontType's file from assets/fonts into a static map once, and applies the cached
 * Typeface to text views. initFont must run before setFont, which silently does nothing for a type
 * that has not been loaded.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

	public static enum FontType {
		HELVETICA_LIGHT("Roboto-Thin.ttf"), HELVETICA_MEDIUM("Roboto-Regular.ttf"), FUTURA_STD_MEDIUM("FuturaStd-Medium.otf");

		public final String fontName;

		FontType(String fontName) {
			this.fontName = fontName;
		}

		public String getFontName() {
			return fontName;
		}
	}

	private final static Map<FontType, Typeface> FONTS = new HashMap<FontType, Typeface>();

	/**
	 * Loads the typeface of every font type from the assets.
	 * 
	 * @param context
	 */
	public static void initFont(Context context) {
		for (FontType type : FontType.values()) {
			// createFromAsset throws when a file is missing from assets/fonts, which stops the
			// loop before later types are loaded.
			Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + type.getFontName());
			FONTS.put(type, fontFace);
		}
	}

	public static void setFont(FontType type, TextView... views) {
		setFont(type, Typeface.NORMAL, views);
	}

	/**
	 * units is the style passed to setTypeface, such as Typeface.BOLD. Null views in the list are
	 * skipped.
	 */
	public static void setFont(FontType type, int units, TextView... views) {
		if (FONTS.get(type) == null) {
			return;
		}

		Typeface font = FONTS.get(type);
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(font, units);
			}
		}
	}


	public static Typeface getTypeface(FontType type) {
		return FONTS.get(type);
	}
}
