package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.R;

/**
 * <p>The enum permits to name the menuItems of the app's menu, this ensure that the namings used
 * in the code are independant of the future changes in app strings.xml.</p>
 */
public enum MenuItemEnum {

    /**
     * Ids run 0 to 5 in declaration order. getMenuWithId looks items up by these ids, so they must
     * stay unique.
     */
    MY_ACCOUNT(new ImageAndLabelResources(0, R.drawable.menu_mon_compte, R.string.menu_my_account)),
    COLLABORATION(new ImageAndLabelResources(1, R.drawable.menu_contacts, R.string.menu_collaboration)),
    SITES(new ImageAndLabelResources(2, R.drawable.menu_mes_sites, R.string.menu_sites)),
    NEW_SITES(new ImageAndLabelResources(3, R.drawable.menu_nouveau_site, R.string.menu_new_sites)),
    UPLOAD_IN_PROGRESS(new ImageAndLabelResources(4, R.drawable.menu_upload, R.string.menu_upload)),
    DISCONNECT(new ImageAndLabelResources(5, R.drawable.menu_deconnexion, R.string.menu_disconnect));

    /**
     * Resource used for drawing and labeling the menu item
     */
    private final ImageAndLabelResources imageAndLabelResources;


    private MenuItemEnum(ImageAndLabelResources resources) {
        imageAndLabelResources = resources;
    }

    /**
     * Linear scan over all values. Returns null for an id no item has, so callers must check for
     * it.
     */
    public static MenuItemEnum getMenuWithId(int id) {
        for (MenuItemEnum enumeration : MenuItemEnum.values()) {
            if (enumeration.getImageAndLabelResources().getId() == id) {
                return enumeration;
            }
        }
        return null;
    }

    public ImageAndLabelResources getImageAndLabelResources()
    {
        return imageAndLabelResources;
    }
}
