/*
 * Retail area group of the site form and the largest one, with eleven fields: four Integer fields
 * (area type, equipment condition, state of repair and shop layout) and seven measurements kept as
 * free-text strings. Like the other groups, it is written, read and counted through FormModelGroup
 * by FormEnum key, and its counts add into the form's overall completion. Form.getGroup creates an
 * empty instance when RETAIL_SPACE is requested and none exists.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.model.enumform.FormEnum;

import java.io.Serializable;

public class FormRetailArea implements Serializable, FormModelGroup {

    // The number of fields to fill for this part
    private final static int NB_FIELDS = 11;

    // Type of surface space
    private Integer retail_area_type;

    // Land area
    private String land_area;

    // Number of parking spaces
    private String parking_spaces;

    // Length of display window
    private String display_window_length;

    // Number of floors
    private String floors_number;

    // Gross leasable area
    private String gross_leasable_area;

    // Sales area
    private String sales_area;

    // Store room area
    private String store_room_area;

    // Condition of the equipment
    private Integer equipment_condition;

    // State of repair
    private Integer state_of_repair;

    // Shop layout
    private Integer shop_layout;

    /**
     * Parameters follow the field declaration order, one Integer, seven Strings and then three
     * Integers, so neighbouring strings can be swapped without any compile error.
     */
    public FormRetailArea(Integer retail_area_type, String land_area, String parking_spaces, String display_window_length, String floors_number,
                          String gross_leasable_area, String sales_area, String store_room_area, Integer equipment_condition, Integer state_of_repair, Integer shop_layout){
        this.retail_area_type = retail_area_type;
        this.land_area = land_area;
        this.parking_spaces = parking_spaces;
        this.display_window_length = display_window_length;
        this.floors_number = floors_number;
        this.gross_leasable_area = gross_leasable_area;
        this.sales_area = sales_area;
        this.store_room_area = store_room_area;
        this.equipment_condition = equipment_condition;
        this.state_of_repair = state_of_repair;
        this.shop_layout = shop_layout;
    }

    /**
     * Leaves every field null, so a fresh group reports 0 of 11 completed and reads back an empty
     * string for the Integer keys and null for the measurement keys.
     */
    public FormRetailArea(){
    }

    public Integer getRetail_area_type() {
        return retail_area_type;
    }

    public void setRetail_area_type(Integer retail_area_type) {
        this.retail_area_type = retail_area_type;
    }

    public String getLand_area() {
        return land_area;
    }

    public void setLand_area(String land_area) {
        this.land_area = land_area;
    }

    public String getParking_spaces() {
        return parking_spaces;
    }

    public void setParking_spaces(String parking_spaces) {
        this.parking_spaces = parking_spaces;
    }

    public String getDisplay_window_length() {
        return display_window_length;
    }

    public void setDisplay_window_length(String display_window_length) {
        this.display_window_length = display_window_length;
    }

    public String getFloors_number() {
        return floors_number;
    }

    public void setFloors_number(String floors_number) {
        this.floors_number = floors_number;
    }

    public String getGross_leasable_area() {
        return gross_leasable_area;
    }

    public void setGross_leasable_area(String gross_leasable_area) {
        this.gross_leasable_area = gross_leasable_area;
    }

    public String getSales_area() {
        return sales_area;
    }

    public void setSales_area(String sales_area) {
        this.sales_area = sales_area;
    }

    public String getStore_room_area() {
        return store_room_area;
    }

    public void setStore_room_area(String store_room_area) {
        this.store_room_area = store_room_area;
    }

    public Integer getEquipment_condition() {
        return equipment_condition;
    }

    public void setEquipment_condition(Integer equipment_condition) {
        this.equipment_condition = equipment_condition;
    }

    public Integer getState_of_repair() {
        return state_of_repair;
    }

    public void setState_of_repair(Integer state_of_repair) {
        this.state_of_repair = state_of_repair;
    }

    public Integer getShop_layout() {
        return shop_layout;
    }

    public void setShop_layout(Integer shop_layout) {
        this.shop_layout = shop_layout;
    }

    @Override
    public void setValue(FormEnum formEnum, Object o) {
        // Integer keys take only Integer values and measurement keys take only Strings. A number
        // passed for a measurement, such as Integer 120 for LAND_AREA, is ignored and the field
        // keeps its old value, as is a null value; a null formEnum throws at the switch.
        switch (formEnum){
            case RETAIL_AREA_TYPE:
                if (o instanceof Integer) setRetail_area_type((Integer) o);
                break;

            case LAND_AREA:
                if (o instanceof String) setLand_area((String) o);
                break;

            case PARKING_SPACES:
                if (o instanceof String) setParking_spaces((String) o);
                break;

            case DISPLAY_WINDOW_LENGTH:
                if (o instanceof String) setDisplay_window_length((String) o);
                break;

            case FLOORS_NUMBER:
                if (o instanceof String) setFloors_number((String) o);
                break;

            case GROSS_LEASABLE_AREA:
                if (o instanceof String) setGross_leasable_area((String) o);
                break;

            case SALES_AREA:
                if (o instanceof String) setSales_area((String) o);
                break;

            case STORE_ROOM_AREA:
                if (o instanceof String) setStore_room_area((String) o);
                break;

            case EQUIPMENT_CONDITION:
                if (o instanceof Integer) setEquipment_condition((Integer) o);
                break;

            case STATE_OF_REPAIR:
                if (o instanceof Integer) setState_of_repair((Integer) o);
                break;

            case SHOP_LAYOUT:
                if (o instanceof Integer) setShop_layout((Integer) o);
                break;
        }
    }

    @Override
    public String getValue(FormEnum formEnum) {
        // Integer fields are converted with String.valueOf, so a shop layout of 2 reads as "2",
        // and they give the empty string when unset. String measurements are returned as stored,
        // so an unset one gives null instead.
        switch (formEnum){
            case RETAIL_AREA_TYPE:
                if (this.getRetail_area_type() != null) {
                    return String.valueOf(this.getRetail_area_type());
                }
                break;

            // The seven measurement cases return the raw stored text with no formatting, so a
            // caller that needs non-null text must check for null itself.
            case LAND_AREA:
                return this.getLand_area();

            case PARKING_SPACES:
                return this.getParking_spaces();

            case DISPLAY_WINDOW_LENGTH:
                return this.getDisplay_window_length();

            case FLOORS_NUMBER:
                return this.getFloors_number();

            case GROSS_LEASABLE_AREA:
                return this.getGross_leasable_area();

            case SALES_AREA:
                return this.getSales_area();

            case STORE_ROOM_AREA:
                return this.getStore_room_area();

            // The last three Integer fields follow the same null-to-empty-string rule as
            // RETAIL_AREA_TYPE.
            case EQUIPMENT_CONDITION:
                if (this.getEquipment_condition() != null) {
                    return String.valueOf(this.getEquipment_condition());
                }
                break;

            case STATE_OF_REPAIR:
                if (this.getState_of_repair() != null) {
                    return String.valueOf(this.getState_of_repair());
                }
                break;

            case SHOP_LAYOUT:
                if (this.getShop_layout() != null) {
                    return String.valueOf(this.getShop_layout());
                }
                break;

            // Keys that belong to other groups read as an empty string.
            default:
                return "";
        }
        // Reached when an Integer field is null and its case breaks out of the switch.
        return "";
    }

    @Override
    public int getNbCompleted() {
        // Integer fields count when non-null, and string measurements only when non-null and
        // non-empty. For example, area type 1, land area "500", an empty sales area and everything
        // else unset gives 2 of 11.
        int nbCompleted = 0;
        if (retail_area_type != null) nbCompleted ++;
        if (land_area != null && !land_area.isEmpty()) nbCompleted ++;
        if (parking_spaces != null && !parking_spaces.isEmpty()) nbCompleted ++;
        if (display_window_length != null && !display_window_length.isEmpty()) nbCompleted ++;
        if (floors_number != null && !floors_number.isEmpty()) nbCompleted ++;
        if (gross_leasable_area != null && !gross_leasable_area.isEmpty()) nbCompleted ++;
        if (sales_area != null && !sales_area.isEmpty()) nbCompleted ++;
        if (store_room_area != null && !store_room_area.isEmpty()) nbCompleted ++;
        // These are Integers, so any set value counts, including 0.
        if (equipment_condition != null) nbCompleted ++;
        if (state_of_repair != null) nbCompleted ++;
        if (shop_layout != null) nbCompleted ++;
        return nbCompleted;
    }

    /**
     * Always 11, whatever the content, so Form.getNbValue adds it as a fixed part of the progress
     * total.
     */
    @Override
    public int getNbValue() {
        return NB_FIELDS;
    }
}
