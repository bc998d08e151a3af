/*
 * Compound view that shows a string either as a read-only TextView or as an editable EditText and
 * switches between the two on request. Constructors that get an AttributeSet read the android
 * textSize, textColor and text attributes as raw strings. afterViews runs once both children are
 * bound, applies those values and sets a font on both children. Leaving edit mode copies the
 * edited text into the TextView and hides the soft keyboard, so getText returns the last committed
 * value rather than the text being typed.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.text_to_edit_view)
public class TextToEditView extends RelativeLayout {

    @ViewById
    EditText editText;
    @ViewById
    TextView textView;

    /**
     * Raw attribute strings that stay null when no AttributeSet is given or the attribute is
     * absent; afterViews skips a value that is null or empty.
     */
    private String textSize;
    private String textColor;
    private String text;

    private OnSwitchClickListener listener;

    public TextToEditView(Context context) {
        super(context);
    }

    public TextToEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        catchAttrs(attrs);
    }

    public TextToEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        catchAttrs(attrs);
    }

    @AfterViews
    void afterViews() {
        if ((textSize != null) && !textSize.isEmpty()) {
            // An sp suffix is stripped before parsing, so "20sp" gives 20.
            textView.setTextSize(Float.valueOf(textSize.replace("sp", "")));
            // The edit field is 8 smaller but at least 15: 20sp gives 12, raised to 15, and 30sp
            // gives 22.
            float fontSUB = (Float.valueOf(textSize.replace("sp", "")) - 8);
            editText.setTextSize(fontSUB < 15 ? 15 : fontSUB);
        }
        if ((text != null) && !text.isEmpty()) {
            textView.setText(text);
            editText.setText(text);
        }
        if ((textColor != null) && !textColor.isEmpty()) {
            try {
                // A resource reference comes through as "@" plus the numeric id, so stripping "@"
                // leaves an id for getColor; a literal color such as "#ff0000" fails to parse and
                // the text keeps its default color.
                textView.setTextColor(getResources().getColor(Integer.valueOf(textColor.replace("@", ""))));
            } catch (NumberFormatException e) {
            }
        }
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{textView, editText});
    }

    public void switchTextToEdit(boolean isEdit) {

        // Leaving edit mode makes the EditText INVISIBLE rather than GONE, so it still takes up
        // layout space.
        textView.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        editText.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);

        if(!isEdit) {
            textView.setText(editText.getText());

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is tied to the EditText's window token, so it closes when leaving edit
            // mode.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public String getText() {
        return textView.getText().toString();
    }
    /**
     * Both children are written so either mode shows the same value.
     */
    public void setText(String text) {
        textView.setText(text);
        editText.setText(text);
    }

    private void catchAttrs(AttributeSet attributeSet) {
        // Values are read from the standard android namespace, so a layout sets them with
        // android:textSize, android:textColor and android:text on this view.
        textSize = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
        textColor = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
        text = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
    }

    public interface OnSwitchClickListener {
        void onSwitch();
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }
}
