package com.obvoro.mygeomarket.core.model;

/**
 * Site list item holding a string resource
 */
public class AddSiteList implements SiteListItem {

    /**
     * String resource
     */
    int stringRes;

    /**
     * The value is stored as given; nothing here checks it.
     */
    public AddSiteList(int stringRes) {
        this.stringRes = stringRes;
    }

    public int getStringRes() {
        return stringRes;
    }

    public void setStringRes(int stringRes) {
        this.stringRes = stringRes;
    }
}
