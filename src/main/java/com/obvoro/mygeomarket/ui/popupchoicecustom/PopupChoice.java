/*
 * Builds an untitled dialog whose black vertical layout holds one white, clickable text row per
 * choice, in list order, with one-pixel white lines between rows. Each choice supplies a string
 * resource for the label and a resource id that becomes the row's view id, so a single shared
 * click listener can tell rows apart by getId. The array constructor wraps its array as a list and
 * delegates. setOnClickListener only reaches rows already stored in textViews, so it must be
 * called after construction.
 */
package com.obvoro.mygeomarket.ui.popupchoicecustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.DrawableUtils;
import com.obvoro.mygeomarket.utils.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Popup dialog listing the choices of a PopupEnumInterface enum
 */
public class PopupChoice extends Dialog{

    /**
     * Rows in the order they were added, kept so setOnClickListener can attach one listener to
     * each.
     */
    List<TextView> textViews = new ArrayList<TextView>();

    /**
     * constructor of popup.
     *
     * @param context the context
     * @param array the array of type enum
     * @param <E> the type of enum
     */
    public <E extends PopupEnumInterface> PopupChoice(Context context, E[] array) {
        this(context,Arrays.asList(array));
    }

    /**
     * constructor of popup.
     *
     * @param context the context
     * @param list the list type of enum
     * @param <E> the type of enum
     */
    public <E extends PopupEnumInterface> PopupChoice(Context context, List<E> list) {
        super(context);
        LinearLayout llMainLayout;

        // Must run before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        llMainLayout = new LinearLayout(context);
        llMainLayout.setBackgroundColor(Color.BLACK);
        llMainLayout.setOrientation(LinearLayout.VERTICAL);

        for(E popupObject : list){

            TextView tvContactInfos = new TextView(context);
            tvContactInfos.setId(popupObject.getIdText());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // getDimension returns pixels as a float; the cast truncates, so 12.75 becomes 12.
            int padding = (int) context.getResources().getDimension(R.dimen.padding_listView);
            tvContactInfos.setLayoutParams(lp);
            tvContactInfos.setPadding(padding, padding, padding, padding);
            tvContactInfos.setTextColor(Color.WHITE);
            tvContactInfos.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            DrawableUtils.applyDrawable(context.getResources().getDrawable(R.drawable.transparent_selector), tvContactInfos);

            // Only a choice labelled with the wms_layer string gets the color_2 background; among
            // the enums here that is PopupModeMapEnum.WMS_LAYER.
            if(popupObject.getResLabel() == R.string.wms_layer){
                tvContactInfos.setBackgroundColor(context.getResources().getColor(R.color.color_2));
            }

            tvContactInfos.setText(context.getString(popupObject.getResLabel()));

            llMainLayout.addView(tvContactInfos);
            textViews.add(tvContactInfos);
            FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvContactInfos);

            // don't add line to the last view
            if(list.indexOf(popupObject) < list.size() - 1) {
                // indexOf finds the first equal element, so with three choices the separators
                // follow only the first and second rows.
                View viewLigne = new View(context);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // setMargins takes raw pixels, so the 8-pixel insets are not scaled for screen
                // density.
                viewParams.setMargins(8, 0, 8, 0);
                viewLigne.setLayoutParams(viewParams);
                viewLigne.setBackgroundColor(Color.WHITE);
                llMainLayout.addView(viewLigne);
            }
        }
        setContentView(llMainLayout);
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        // A null listener is ignored, and any listeners already set stay in place.
        if (listener != null) {
            for (TextView textView : textViews) {
                textView.setOnClickListener(listener);
            }
        }
    }
}
