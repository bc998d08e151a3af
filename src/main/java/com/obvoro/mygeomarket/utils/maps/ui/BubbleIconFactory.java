/*
 * Deprecated class with no fields or methods.
 */
package com.obvoro.mygeomarket.utils.maps.ui;

@Deprecated
public class BubbleIconFactory {
}
