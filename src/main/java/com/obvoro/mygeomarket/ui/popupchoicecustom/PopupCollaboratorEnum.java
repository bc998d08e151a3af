/*
 * Three collaborator choices: a new contact or one of two address notebook sources. Each constant
 * pairs a label string resource with the view id its PopupChoice row gets. Rows appear in
 * declaration order.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupCollaboratorEnum implements PopupEnumInterface {

    NEW_CONTACT(R.string.new_contact_label, R.id.tvNewContact),
    NOTEBOOK_CONTACT(R.string.address_notebook_contact, R.id.tvAddressNotebookContact),
    MYGEOMARKET_CONTACT(R.string.address_notebook_mygeomarket, R.id.tvAddressMyGeomarketContact);

    private final int resLabel, idText;

    PopupCollaboratorEnum(int resLabel, int idText) {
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
