package com.obvoro.mygeomarket.ui.popupchoicecustom;

/**
 * Interface of the enums shown as choices in a PopupChoice
 */
public interface PopupEnumInterface {
    /**
     * String resource shown as the row's text.
     */
    public int getResLabel();
    /**
     * View id assigned to the row, used to identify clicks.
     */
    public int getIdText();
}
