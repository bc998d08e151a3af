/*
 * Site sort choices: default, chrono orders over my sites and over all sites, deactivated sites,
 * and bookmarks. DEFAULT, DESACTIVATE_SITE and BOOKMARK reuse the ids found in PopupSortMapEnum,
 * so the same id checks cover both popups.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

/**
 * Order of enum = order of items on the popup
 */
public enum PopupSortEnum implements PopupEnumInterface {

    DEFAULT(R.string.default_sort, R.id.sortDefault),
    MY_SITE_CHRONOS(R.string.my_site_chronos, R.id.sortMySiteChronos),
    ALL_SITE_CHRONOS(R.string.all_site_chronos, R.id.sortAllSiteChronos),
    DESACTIVATE_SITE(R.string.desactivate_site, R.id.sortDesactivate),
    BOOKMARK(R.string.my_bookmark, R.id.sortBookmark);

    private final int resLabel, idText;

    PopupSortEnum(int resLabel, int idText) {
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
