/*
 * NEW_CONTACT carries the photo library label and row id, and NOTEBOOK_CONTACT carries the camera
 * ones; each constant becomes one PopupChoice row, in declaration order.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupPhotoEnum implements PopupEnumInterface {

    NEW_CONTACT(R.string.photo_library, R.id.tvPhotoLibray),
    NOTEBOOK_CONTACT(R.string.camera, R.id.tvCamera);

    private final int resLabel, idText;

    PopupPhotoEnum(int resLabel, int idText) {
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
