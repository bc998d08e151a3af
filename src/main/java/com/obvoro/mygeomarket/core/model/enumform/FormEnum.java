/*
 * Lists the fields of the site form, each tying a label string resource to an input kind
 * (FormType), a section (FormGroup) and, for some entries, a picker id. Screens can ask for the
 * entries of one section with getEnumGroup, or just for their count with getSizeForGroup. Both
 * scan values() in declaration order, so the order of the constants below sets both the list order
 * and the count.
 */
package com.obvoro.mygeomarket.core.model.enumform;

import com.obvoro.mygeomarket.R;

import java.util.ArrayList;
import java.util.List;

import static com.obvoro.mygeomarket.core.model.enumform.FormGroup.COMMENTS;
import static com.obvoro.mygeomarket.core.model.enumform.FormGroup.ENVIRONMENT;
import static com.obvoro.mygeomarket.core.model.enumform.FormGroup.GENERAL;
import static com.obvoro.mygeomarket.core.model.enumform.FormGroup.RETAIL_SPACE;
import static com.obvoro.mygeomarket.core.model.enumform.FormType.MULTIPLE_CHOICES;
import static com.obvoro.mygeomarket.core.model.enumform.FormType.PICKER;
import static com.obvoro.mygeomarket.core.model.enumform.FormType.PICKER_DATE;
import static com.obvoro.mygeomarket.core.model.enumform.FormType.STAR;
import static com.obvoro.mygeomarket.core.model.enumform.FormType.TEXT;

public enum FormEnum {

    /**
     * Entries built with the three-argument constructor keep idPicker at 0. Those built with four
     * arguments carry the given number, which for CAR_PARK is -1.
     */
    SITE_TYPE(R.string.site_type, PICKER, GENERAL, 1100),
    CREATION_DATE(R.string.creation_date, PICKER_DATE, GENERAL),
    AVAILABILITY_DATE(R.string.availability_date, PICKER_DATE, GENERAL),
    DEPARTMENT(R.string.post_code, TEXT, GENERAL),
    CITY(R.string.city, TEXT, GENERAL),
    COUNTRY(R.string.country, TEXT, GENERAL),
    COMPETITION_LEVEL(R.string.competition_level, PICKER, ENVIRONMENT, 1300),
    TRAFFIC(R.string.traffic, PICKER, ENVIRONMENT, 1300),
    CAR_PARK(R.string.car_park, PICKER, ENVIRONMENT, -1),
    PUBLIC_TRANSPORT(R.string.public_transport, MULTIPLE_CHOICES, ENVIRONMENT, 1600),
    RETAIL_AREA_TYPE(R.string.retail_area_type, PICKER, RETAIL_SPACE, 1200),
    LAND_AREA(R.string.land_area, FormType.NUMBER, RETAIL_SPACE),
    PARKING_SPACES(R.string.parking_spaces, FormType.NUMBER, RETAIL_SPACE),
    DISPLAY_WINDOW_LENGTH(R.string.display_window_length, FormType.NUMBER, RETAIL_SPACE),
    FLOORS_NUMBER(R.string.floors_number, FormType.NUMBER, RETAIL_SPACE),
    GROSS_LEASABLE_AREA(R.string.gross_leasable_area, FormType.NUMBER, RETAIL_SPACE),
    SALES_AREA(R.string.sales_area, FormType.NUMBER, RETAIL_SPACE),
    STORE_ROOM_AREA(R.string.store_room_area, FormType.NUMBER, RETAIL_SPACE),
    EQUIPMENT_CONDITION(R.string.equipment_condition, PICKER, RETAIL_SPACE, 1400),
    STATE_OF_REPAIR(R.string.state_of_repair, PICKER, RETAIL_SPACE, 1500),
    SHOP_LAYOUT(R.string.shop_layout, PICKER,RETAIL_SPACE, 1700),
    COMMENT(R.string.comment, TEXT, COMMENTS),
    DESCRIPTION(R.string.description, TEXT, COMMENTS),
    /**
     * FormGroup.OPINION is written in full because a plain OPINION here would name this enum's own
     * constant.
     */
    OPINION(R.string.opinion, STAR, FormGroup.OPINION);


    private final int resStr;
    private final FormType type;
    private final FormGroup group;
    /**
     * Not final, so the three-argument constructor can leave it at its default of 0.
     */
    private int idPicker;

    FormEnum(int resStr, FormType type, FormGroup group) {
        this.resStr = resStr;
        this.type = type;
        this.group = group;
    }
    /**
     * Delegates to the three-argument constructor for the shared fields, then stores the picker
     * id.
     */
    FormEnum(int resStr, FormType type, FormGroup group, int idPicker) {
        this(resStr, type, group);
        this.idPicker = idPicker;
    }


    // Util
    public static int getSizeForGroup(FormGroup group) {
        // Counts by a full scan of values(), so it always equals getEnumGroup(group).size(). For
        // RETAIL_SPACE it gives 11 and for GENERAL 6. For a null group it gives 0, since every
        // entry has a group.
        int i = 0;
        for (FormEnum f: FormEnum.values()) {
            if (f.getGroup() == group)
                i++;
        }
        return i;
    }

    public static List<FormEnum> getEnumGroup(FormGroup group) {
        // A new list on each call, in declaration order. For COMMENTS it holds COMMENT then
        // DESCRIPTION, and it is empty rather than null when no entry matches.
        List<FormEnum> formEnumList = new ArrayList<>();
        for (FormEnum f: FormEnum.values()) {
            if (f.getGroup() == group)
                formEnumList.add(f);
        }
        return formEnumList;
    }

    // Getter
    public int getResStr() {
        return resStr;
    }

    public FormType getType() {
        return type;
    }

    public FormGroup getGroup() {
        return group;
    }

    public int getIdPicker() {
        return idPicker;
    }
}
