/*
 * Competitor sort choices: default, then four my-competitor orders: chronological,
 * anti-chronological, alphabetical and anti-alphabetical. DEFAULT uses the same label and id as in
 * the other sort enums, so one listener can recognise it in any of them. Rows follow declaration
 * order.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupSortCompetitorsEnum implements PopupEnumInterface {

    DEFAULT(R.string.default_sort, R.id.sortDefault),
    MY_COMPETITOR_CHRONO(R.string.my_competitor_chrono, R.id.sortMyCompetitorChrono),
    MY_COMPETITOR_ANTI_CHRONO(R.string.my_competitor_anti_chrono, R.id.sortMyCompetitorAntiChrono),
    MY_COMPETITOR_ALPHABETICAL(R.string.my_competitor_alphabetical, R.id.sortMyCompetitorAlphabetical),
    MY_COMPETITOR_ANTI_ALPHABETICAL(R.string.my_competitor_anti_alphabetical, R.id.sortMyCompetitorAntiAlphabetical);

    private final int resLabel, idText;

    PopupSortCompetitorsEnum(int resLabel, int idText) {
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
