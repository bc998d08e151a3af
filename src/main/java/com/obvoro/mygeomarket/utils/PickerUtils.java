/*
 * Builds a yes-button picker dialog whose entries are the string resources named picker_N, for
 * consecutive N after the given position. It stops at the first name that has no resource.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

import com.obvoro.mygeomarket.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class PickerUtils {
    public static CustomDialog getPicker(Context context, int position) {
        CustomDialog picker = new CustomDialog(context);
        picker.setYesButton(true);
        picker.setPickerType(true);
        List<Integer> ids = new ArrayList<>();
        // Counting starts at position + 1. For example, with position 2 the loop looks up
        // picker_3, then picker_4, and so on, until the lookup returns 0.
        position++;
        while (ResourcesUtils.findResouceWithString(context, "picker_" + position, ResourcesUtils.ResourcesEnum.STRING) != 0) {
            ids.add(ResourcesUtils.findResouceWithString(context, "picker_" + position, ResourcesUtils.ResourcesEnum.STRING));
            position++;
        }
        picker.setPickerData(ids);
        return picker;
    }
}
