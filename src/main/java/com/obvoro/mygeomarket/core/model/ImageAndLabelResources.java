package com.obvoro.mygeomarket.core.model;

/**
 * Representation of a menu Item with its identifier, its textual label and icon.
 */
public class ImageAndLabelResources {

    /**
     * Id of the menu Item.
     */
    private int id;

    /**
     * Full resource id of the menu's label.
     */
    private int labelRes;

    /**
     * Full resource id of the menu's image.
     */
    private int imageRes;

    private String label;

    /**
     * Menu style of the item. It defaults to CLASSIQ.
     */
    public static enum MenuType{
        CLASSIQ,
        TOP;
    }

    /**
     * Constructor of ImageAndLabelResources, should be used with Resource Ids.
     *
     * @param id       The menuItemId of the menu's option.
     * @param imageRes The image's id of the menu's option.
     * @param labelRes The displayed label identifier for this menu option.
     */
    public ImageAndLabelResources(int id, int imageRes, int labelRes) {
        this.id = id;
        this.labelRes = labelRes;
        this.imageRes = imageRes;
        // A null label means the text comes from labelRes.
        label = null;
    }

    /**
     * Constructor of ImageAndLabelResources with a plain text label.
     *
     * @param id       The menuItemId of the menu's option.
     * @param imageRes The image's id of the menu's option.
     * @param label    The displayed label for this menu option.
     */
    public ImageAndLabelResources(int id, int imageRes, String label) {
        this.id = id;
        this.imageRes = imageRes;
        this.label = label;
        // -2 marks that the plain label is used instead of a resource. Android resource ids are
        // positive, so it cannot match a real one.
        labelRes = -2;
    }

    /**
     * Leaves both resource ids and the id at 0 and the label null.
     */
    public ImageAndLabelResources() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    private MenuType menuType = MenuType.CLASSIQ;

    public MenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuType menuType) {
        this.menuType = menuType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
