/*
 * Builds a fragment tag from the builder's class name plus "_key-value" for each argument, so the
 * same fragment with different arguments gets a different tag.
 */
package com.obvoro.mygeomarket.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

public class FragmentUtils {

	public static String getFragmentTag(FragmentBuilder<?, ? extends Fragment> builder) {
		String tag = builder.getClass().getName();

		// Si tiene argumentos, los añadimos al tag
		Bundle args = builder.args();
		if (args != null) {
			for (String attrName : args.keySet()) {
				tag += "_" + attrName + "-" + args.get(attrName);
			}
		}
		return tag;
	}
	
}
