/* Stand-in for net.simonvt's NumberPicker backport: the platform NumberPicker with the backport's listener type. */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/** Number picker whose value-change listener receives this class. */
public class NumberPicker extends android.widget.NumberPicker {

    /** Called when the picker's value changes. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // The platform listener is bridged to the backport's listener type.
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
