/*
 * Two contact choices, new contact or notebook contact, using the same label and id resources as
 * the first two PopupCollaboratorEnum constants, so one id check serves both popups.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupContactEnum implements PopupEnumInterface {

    NEW_CONTACT(R.string.new_contact_label, R.id.tvNewContact),
    NOTEBOOK_CONTACT(R.string.address_notebook_contact, R.id.tvAddressNotebookContact);

    private final int resLabel, idText;

    PopupContactEnum(int resLabel, int idText) {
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
