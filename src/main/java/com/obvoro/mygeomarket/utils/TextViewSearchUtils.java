/*
 * Collects every descendant view of a given class from a view tree, depth first in child order.
 */
package com.obvoro.mygeomarket.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public class TextViewSearchUtils {

    public static <V extends View> Collection<V> findChildrenByClass(ViewGroup viewGroup, Class<V> clazz) {
        return gatherChildrenByClass(viewGroup, clazz, new ArrayList<V>());
    }

    private static <V extends View> Collection<V> gatherChildrenByClass(ViewGroup viewGroup, Class<V> clazz, Collection<V> childrenFound) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            // isAssignableFrom also matches subclasses, so asking for TextView also returns Button
            // and EditText children.
            if (clazz.isAssignableFrom(child.getClass())) {
                childrenFound.add((V) child);
            }
            // The match is checked before recursing, so a matching ViewGroup is added and its own
            // children are searched too. The root itself is never checked.
            if (child instanceof ViewGroup) {
                gatherChildrenByClass((ViewGroup) child, clazz, childrenFound);
            }
        }
        return childrenFound;

    }
}
