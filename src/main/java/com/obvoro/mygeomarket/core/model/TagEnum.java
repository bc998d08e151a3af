/*
 * Lists the tags the interface offers for a site. Each constant ties a string resource for its
 * label to two drawable resources, one returned by getResIdDrawable and one by
 * getResIdDrawableSelected. The ids come from the generated R class and are stored unchanged.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.R;

/**
 * <p>The list of Tags available for a site via the interface.</p>
 */
public enum TagEnum {
    RAYONS(R.string.rayons, R.drawable.tag_selector_rayon, R.drawable.tag_selector_rayon_2),
    ACCES(R.string.acces, R.drawable.tag_selector_acces, R.drawable.tag_selector_acces_2),
    VITRINE(R.string.vitrine, R.drawable.tag_selector_vitrine, R.drawable.tag_selector_vitrine_2),
    RUE(R.string.rue, R.drawable.tag_selector_rue, R.drawable.tag_selector_rue_2),
    PARKING(R.string.parking, R.drawable.tag_selector_parking, R.drawable.tag_selector_parking_2),
    TRAVAUX(R.string.travaux, R.drawable.tag_selector_travaux, R.drawable.tag_selector_travaux_2),
    RESERVE(R.string.reserve, R.drawable.tag_selector_reserve, R.drawable.tag_selector_reserve_2),
    /**
     * CONCURRENT takes its label from the neighbour string, while each other constant uses the
     * string resource sharing its own name.
     */
    CONCURRENT(R.string.neighbour, R.drawable.tag_selector_concurrents, R.drawable.tag_selector_concurrents_2);

    private final int resIdString;
    private final int resIdDrawable;

    private final int resIdDrawableSelected;

    private TagEnum(int resIdString, int resIdDrawable, int resIdDrawableSelected) {
        this.resIdString = resIdString;
        this.resIdDrawable = resIdDrawable;
        this.resIdDrawableSelected = resIdDrawableSelected;
    }

    public int getResIdString() {
        return resIdString;
    }

    public int getResIdDrawable() {
        return resIdDrawable;
    }

    public int getResIdDrawableSelected() {
        return resIdDrawableSelected;
    }
}
