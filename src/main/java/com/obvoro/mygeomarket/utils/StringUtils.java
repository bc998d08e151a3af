package com.obvoro.mygeomarket.utils;

import java.text.Normalizer;

/**
 * Text helpers for labels and accent-insensitive search.
 */
public class StringUtils {

    /**
     * "lundi" gives "Lundi"; null and empty strings are returned as they are.
     */
    public static String toUpperCaseFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Drops the diacritics: "Épinal" gives "Epinal".
     */
    public static String removeAccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
