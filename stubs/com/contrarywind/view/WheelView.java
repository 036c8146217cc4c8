/*
 * Stand-in for the WheelView of the Android-PickerView library (com.contrarywind:wheelview),
 * which no configured registry serves: a number wheel (on the platform NumberPicker). Used by the
 * TimePickerView stand-in.
 */
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private String label = "";

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                return value + label;
            }
        });
    }

    /**
     * Text written after each value, e.g. a unit.
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /**
     * Wheel text colour and size (sp); applied where the platform wheel supports them.
     */
    public void setTextStyle(int color, int sizeSp) {
        if (Build.VERSION.SDK_INT >= 29) {
            if (color != 0) {
                setTextColor(color);
            }
            if (sizeSp > 0) {
                setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                        getResources().getDisplayMetrics()));
            }
        }
    }

}
