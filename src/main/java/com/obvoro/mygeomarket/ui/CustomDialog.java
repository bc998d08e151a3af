/*
 * General-purpose dialog built from one layout whose optional parts (icon, message, edit field,
 * number picker, confirm button) are shown or hidden by setters called before show. Edit setters
 * raise isEditable, which show reads to let the window take keyboard focus. A listener installed
 * by setPickerType keeps the chosen index in valpicker, read back with getValPicker, while
 * getEditText returns the typed text.
 */
package com.obvoro.mygeomarket.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.TextViewUtils;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class CustomDialog extends Dialog {
    private ImageView arrow;
    /**
     * Set by any setEditAlert or setEditAlertText call and never cleared; checked in show.
     */
    private boolean isEditable = false;
    private NumberPicker picker;
    private View yesButton;
    private ImageView iconAlert;
    private TextView buttonValidate;
    private TextView titleAlert;
    private TextView textAlert;
    private EditText editAlert;
    private View layoutpicker;
    /**
     * Index of the last picker value chosen; it stays 0, the first entry, until the user scrolls
     * the picker.
     */
    private int valpicker;

    /**
     * Only this constructor inflates the layout and binds the views; the other two constructors
     * leave every view field null.
     */
    public CustomDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);


        iconAlert = (ImageView) findViewById(R.id.icon_alert);
        arrow = (ImageView) findViewById(R.id.arrow);
        titleAlert = (TextView) findViewById(R.id.title_alert);
        buttonValidate = (TextView) findViewById(R.id.buttonValidate);
        textAlert = (TextView) findViewById(R.id.text_alert);
        editAlert = (EditText) findViewById(R.id.edit_alert);
        picker = (NumberPicker) findViewById(R.id.picker);
        layoutpicker = findViewById(R.id.layoutpicker);
        yesButton = findViewById(R.id.yes);

        // Blocks focus from reaching any child view of the picker.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, textAlert, titleAlert, editAlert);
    }

    public CustomDialog(final Context context, final int theme) {
        super(context, theme);
    }

    protected CustomDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setYesButton(boolean selected) {
        yesButton.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Relabels the confirm button for subscription and ties the arrow's visibility to the
     * button's; setYesUpdate relabels it without touching the arrow.
     */
    public void setYesSubscribe(boolean selected) {
        buttonValidate.setText(getContext().getString(R.string.subscription));
        yesButton.setVisibility(selected ? View.VISIBLE : View.GONE);
        arrow.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setYesUpdate(boolean selected) {
        buttonValidate.setText(getContext().getString(R.string.update_playservices));
        yesButton.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void onYesClicked(final View.OnClickListener listener) {
        yesButton.setOnClickListener(listener);
    }

    public void setIconAlert(Drawable icon) {
        iconAlert.setVisibility(View.VISIBLE);
        iconAlert.setImageDrawable(icon);
    }

    public void setIconAlert(int resId) {
        iconAlert.setVisibility(View.VISIBLE);
        iconAlert.setImageResource(resId);
    }

    /**
     * An empty string hides the message; text must not be null, since isEmpty is called on it.
     */
    public void setTextAlert(String text) {
        if (text.isEmpty()) {
            textAlert.setVisibility(View.GONE);
        } else {
            textAlert.setVisibility(View.VISIBLE);
            textAlert.setText(text);
        }
    }

    public void setTextAlert(int resId) {
        textAlert.setVisibility(View.VISIBLE);
        textAlert.setText(resId);
    }

    private void removeUnderline(String str) {
        Spannable s = (Spannable) Html.fromHtml(str);
        s = TextViewUtils.removeUnderlines(s);
        textAlert.setText(s);
    }

    /**
     * The String becomes a hint, not content; setEditAlertText sets the actual text.
     */
    public void setEditAlert(String text) {
        editAlert.setVisibility(View.VISIBLE);
        editAlert.setHint(text);
        editAlert.setFocusable(true);
        isEditable = true;
    }

    public void setEditAlert(int resId) {
        editAlert.setVisibility(View.VISIBLE);
        editAlert.setHint(resId);
        editAlert.setFocusable(true);
        isEditable = true;
    }

    public void setEditAlertText(String text) {
        editAlert.setVisibility(View.VISIBLE);
        editAlert.setText(text);
        editAlert.setFocusable(true);
        isEditable = true;
    }

    @Override
    public void show() {
        // Clearing these flags lets the dialog window take input focus and show the soft keyboard.
        // Adjust-resize shrinks the layout rather than covering it, and the cursor goes after any
        // existing text.
        if (isEditable) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getEditAlert().setSelection(getEditAlert().getText().length());
        }
        if (getContext() != null){
            super.show();
        }
    }

    public void setTitleAlert(String text) {
        titleAlert.setText(text);
    }

    public void setTitleAlert(int text) {
        setTitleAlert(getContext().getString(text));
    }

    public String getEditText() {
        return editAlert.getText().toString();
    }

    /**
     * true shows the picker and hides both the text and the edit field; false does the reverse,
     * showing the edit field even when no edit setter was called. The listener that fills
     * valpicker is installed only here, so without this call getValPicker stays 0.
     */
    public void setPickerType(boolean type) {
        layoutpicker.setVisibility(type ? View.VISIBLE : View.GONE);
        textAlert.setVisibility(type ? View.GONE : View.VISIBLE);
        editAlert.setVisibility(type ? View.GONE : View.VISIBLE);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valpicker = newVal;
            }
        });
    }

    /**
     * Picker indices run from 0 to n minus 1 and display the matching string, so three strings
     * give the range 0 to 2; an empty array gives the range 0 to 0.
     */
    public void setPickerData(String... datas) {
        picker.setMinValue(0);
        picker.setMaxValue(datas.length != 0 ? datas.length - 1 : 0);
        picker.setDisplayedValues(datas);
    }

    /**
     * Each Integer is a string resource id resolved in list order, so picker index i shows the
     * i-th title.
     */
    public void setPickerData(List<Integer> roleTitles) {
        String[] titles = new String[roleTitles.size()];
        int i = 0;
        for (Integer titleId : roleTitles) {
            titles[i] = getContext().getString(titleId);
            i++;
        }
        setPickerData(titles);
    }

    public int getValPicker() {
        return valpicker;
    }

    public void setEditType(int intputType) {
        editAlert.setInputType(intputType);
    }

    /**
     * Makes the field multi-line with the given line count and requests no IME action from the
     * keyboard.
     */
    public void setMultiline(int nblines) {
        editAlert.setLines(nblines);
        editAlert.setSingleLine(false);
        editAlert.setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    public EditText getEditAlert() {
        return editAlert;
    }

    public TextView getTextAlert() {
        return textAlert;
    }
}
