/*
 * Two choices, edit or diaporama; each constant gives PopupChoice a label string resource and its
 * row id, and rows follow declaration order.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupDiapo implements PopupEnumInterface {

    EDIT(R.string.edit, R.id.tvEdit),
    DIAPORAMA(R.string.diaporama, R.id.tvDiapo);

    private final int resLabel, idText;

    PopupDiapo(int resLabel, int idText) {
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
