package com.obvoro.mygeomarket.core.model;

/**
 * SiteListItem
 * <p/>
 * Common type for the items in the list of sites.
 */
public interface SiteListItem {

}
