/*
 * Shorter sort list for the map: default, deactivated sites and bookmarks. It is a subset of
 * PopupSortEnum with identical label and id resources, so code comparing row ids treats both
 * popups alike.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupSortMapEnum implements PopupEnumInterface {

    DEFAULT(R.string.default_sort, R.id.sortDefault),
    DESACTIVATE_SITE(R.string.desactivate_site, R.id.sortDesactivate),
    BOOKMARK(R.string.my_bookmark, R.id.sortBookmark);

    private final int resLabel, idText;

    PopupSortMapEnum(int resLabel, int idText) {
        this.resLabel = resLabel;
        this.idText = idText;
    }

    @Override
    public int getResLabel() {
        return resLabel;
    }

    @Override
    public int getIdText() {
        return idText;
    }
}
