/*
 * Public transport options, each pairing a numeric id with the string resource of its label;
 * getStringById turns an id back into that label.
 */
package com.obvoro.mygeomarket.core.model.enumform;

import com.obvoro.mygeomarket.R;

public enum TransportEnum {
    BUS(1601, R.string.picker_1601),
    METRO(1602, R.string.picker_1602),
    TRAMWAY(1603, R.string.picker_1603),
    TRAIN(1604, R.string.picker_1604),
    AUTRE(1605, R.string.picker_1605)
    ;

    private final int id;
    private final int idText;

    TransportEnum(int id, int idText) {
        this.id = id;
        this.idText = idText;
    }

    public int getId() {
        return id;
    }

    public int getIdText() {
        return idText;
    }

    public static int getStringById(int id) {
        // Linear search over values(). getStringById(1603) returns the TRAMWAY label resource,
        // while an id with no entry, such as 1600, returns -1, so callers must check the result
        // before using it.
        for (int i = 0; i < TransportEnum.values().length; i++) {
            if (TransportEnum.values()[i].getId() == id)
                return TransportEnum.values()[i].getIdText();
        }
        return -1;
    }
}
