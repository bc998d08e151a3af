/*
 * Map display choices: plan, satellite, map, mixte and a WMS layer. WMS_LAYER's label is the
 * wms_layer string, which PopupChoice checks to give that row its color_2 background. Each id lets
 * a listener identify the picked mode.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import com.obvoro.mygeomarket.R;

public enum PopupModeMapEnum implements PopupEnumInterface {

    MAP_PLAN(R.string.map_mode_plan, R.id.mapPlan),
    MAP_SATELLITE(R.string.map_mode_satellite, R.id.mapSatellite),
    MAP_MAP(R.string.map_mode_map, R.id.mapMap),
    MAP_MIXTE(R.string.map_mode_mixte, R.id.mapMixte),
    WMS_LAYER(R.string.wms_layer, R.id.wmsMap);

    private final int resLabel, idText;

    PopupModeMapEnum(int resLabel, int idText) {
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
