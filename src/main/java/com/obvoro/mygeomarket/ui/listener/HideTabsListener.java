/*
 * Callback for asking an implementer to hide its tabs, with or without animation.
 */
package com.obvoro.mygeomarket.ui.listener;

public interface HideTabsListener {

    void hideTabs(boolean animate);
}
