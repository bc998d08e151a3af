/*
 * A dialog with no title bar that can show an icon, a title, an edit field and a confirm button,
 * all taken from its layout in the one-argument constructor. Callers configure it through the
 * setters before calling show. Any setter that reveals the edit field also marks the dialog
 * editable. For an editable dialog, show then opens the window to keyboard focus and places the
 * cursor after the text. The typed value is read back with getEditText.
 */
package com.obvoro.mygeomarket.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.FontUtils;

public class CustomEditDialog extends Dialog {
    private TextView titleAlert;
    private EditText editAlert;
    private ImageView iconAlert;
    private TextView buttonValidate;
    private View yesButton;
    /**
     * Set by each of the three edit setters and never cleared. Only show reads it, to decide
     * whether the window should accept soft input.
     */
    private boolean isEditable = false;

    public CustomEditDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so the title bar is dropped
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_dialog);
        iconAlert = (ImageView) findViewById(R.id.icon_alert);
        titleAlert = (TextView) findViewById(R.id.title_alert);
        buttonValidate = (TextView) findViewById(R.id.buttonValidate);
        editAlert = (EditText) findViewById(R.id.edit_alert);
        yesButton = findViewById(R.id.yes);

        // Only the title and the edit field get the light font; the button label keeps the
        // layout's typeface.
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, titleAlert, editAlert);
    }

    public CustomEditDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setYesButton(boolean visible) {
        yesButton.setVisibility(visible ? View.VISIBLE :View.GONE);
    }

    /**
     * Also relabels buttonValidate with the subscription string, whether or not the yes view is
     * made visible.
     */
    public void setYesSubscribe(boolean visible) {
        buttonValidate.setText(getContext().getString(R.string.subscription));
        yesButton.setVisibility(visible ? View.VISIBLE :View.GONE);
    }

    /**
     * Replaces any listener set earlier on the yes view.
     */
    public void onYesClicked(View.OnClickListener onClickListener) {
        yesButton.setOnClickListener(onClickListener);
    }

    public void setIconAlert(Drawable image) {
        iconAlert.setVisibility(View.VISIBLE);
        iconAlert.setImageDrawable(image);
    }

    public void setIconAlert(int i) {
        iconAlert.setVisibility(View.VISIBLE);
        iconAlert.setImageResource(i);
    }

    /**
     * Sets the hint, not the text; setEditAlertText is the variant that prefills a value.
     */
    public void setEditAlert(String text) {
        editAlert.setVisibility(View.VISIBLE);
        editAlert.setHint(text);
        editAlert.setFocusable(true);
        isEditable = true;
    }

    public void setEditAlert(int i) {
        editAlert.setVisibility(View.VISIBLE);
        editAlert.setHint(i);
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
        if (isEditable) {
            // Let the dialog take focus so the soft keyboard can be shown
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Resize mode lets the window shrink when the keyboard opens, instead of covering the
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Puts the cursor after any prefilled text: a prefill of "abc" gives selection index
            // 3.
            getEditAlert().setSelection(getEditAlert().getText().length());
        }
        // The window flags are changed before super.show so they already apply when the window
        // first appears.
        super.show();
    }

    public void setTitleAlert(String text) {
        titleAlert.setText(text);
    }

    public void setTitleAlert(int i) {
        setTitleAlert(getContext().getString(i));
    }

    public String getEditText() {
        return editAlert.getText().toString();
    }

    /**
     * editType is an InputType bit set and replaces the field's current input type.
     */
    public void setEditType(int editType) {
        editAlert.setInputType(editType);

    }
    /**
     * Turns off single-line mode, shows i lines and clears the IME action so Enter does not
     * trigger an editor action.
     */
    public void setMultiline(int i) {
        editAlert.setLines(i);
        editAlert.setSingleLine(false);
        editAlert.setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    /**
     * Exposes the field itself; show also uses it to move the selection.
     */
    public EditText getEditAlert() { return editAlert; }
}
