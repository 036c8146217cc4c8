/*
 * Stand-in for the Android-PickerView library (com.contrarywind:Android-PickerView), which no
 * configured registry serves: a date/time picker laid over a view, with a title bar (cancel,
 * title, submit) and one wheel for each of year, month, day, hours, minutes and seconds that the
 * type asks for. Submit tells the OnTimeSelectListener the chosen date and closes the picker;
 * cancel closes it. The wheels keep the chosen date within the range.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {

    /**
     * Settings collected by the TimePickerBuilder.
     */
    public static class Options {
        public Context context;
        public OnTimeSelectListener listener;
        public boolean[] type = {true, true, true, false, false, false};
        public String[] labels = {"年", "月", "日", "时", "分", "秒"};
        public int dividerColor;
        public int contentTextSize;
        public Calendar date;
        public String submitText = "确定";
        public String cancelText = "取消";
        public int subCalSize = 17;
        public int titleSize = 18;
        public int titleBgColor = Color.parseColor("#FFF5F5F5");
        public int titleColor = Color.BLACK;
        public int submitColor = Color.parseColor("#FF057DFF");
        public int cancelColor = Color.parseColor("#FF057DFF");
        public Calendar start;
        public Calendar end;
        public ViewGroup decorView;
        public int outSideColor = 0x60000000;
        public int textColorCenter;
        public int bgColor = Color.WHITE;
        public boolean outSideCancelable = true;
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Options options;
    private final FrameLayout root;
    private final TextView titleView;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar current = Calendar.getInstance();
    private boolean keyBackCancelable = true;
    private boolean showing;

    public TimePickerView(Options options) {
        this.options = options;
        Context context = options.context;
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }

        root = new FrameLayout(context);
        root.setBackgroundColor(options.outSideColor);
        root.setClickable(true);
        root.setFocusableInTouchMode(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.outSideCancelable) {
                    dismiss();
                }
            }
        });
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && showing) {
                    if (keyBackCancelable) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(options.bgColor);
        content.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.titleBgColor);
        int pad = dp(context, 10);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView cancel = text(context, options.cancelText, options.cancelColor, options.subCalSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = text(context, "", options.titleColor, options.titleSize);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = text(context, options.submitText, options.submitColor, options.subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.listener != null) {
                    TimePickerView.this.options.listener.onTimeSelect(current.getTime(), v);
                }
                dismiss();
            }
        });
        titleBar.addView(cancel);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        content.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (options.dividerColor != 0) {
            View divider = new View(context);
            divider.setBackgroundColor(options.dividerColor);
            content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            WheelView wheel = new WheelView(context);
            wheel.setLabel(options.labels != null && i < options.labels.length ? options.labels[i] : "");
            wheel.setTextStyle(options.textColorCenter, options.contentTextSize);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, newVal);
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(content, lp);
        clampAndShow();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setKeyBackCancelable(boolean cancelable) {
        this.keyBackCancelable = cancelable;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The picker appears at once, with no entry animation, unlike the library's picker, which
     * animates in.
     */
    public void show() {
        if (showing) {
            return;
        }
        ViewGroup parent = options.decorView;
        if (parent == null && options.context instanceof Activity) {
            parent = (ViewGroup) ((Activity) options.context).findViewById(android.R.id.content);
        }
        if (parent == null) {
            return;
        }
        clampAndShow();
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        root.requestFocus();
    }

    /**
     * The picker is taken off its parent at once, unlike the library's picker, which plays its
     * exit animation before removing the view.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        showing = false;
    }

    /**
     * Sets one field from its wheel (months shown 1 to 12), keeping the day within its month.
     */
    private void setField(int index, int value) {
        if (index == 1) {
            value -= 1;
        }
        if (index == 0 || index == 1) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[index], value);
        }
        clampAndShow();
    }

    /**
     * Keeps the date within the range and sets every wheel's bounds and value from it.
     */
    private void clampAndShow() {
        if (options.start != null && current.before(options.start)) {
            current.setTimeInMillis(options.start.getTimeInMillis());
        }
        if (options.end != null && current.after(options.end)) {
            current.setTimeInMillis(options.end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = current.getActualMinimum(field);
            int max = current.getActualMaximum(field);
            if (i == 0) {
                min = options.start != null ? options.start.get(Calendar.YEAR) : 1900;
                max = options.end != null ? options.end.get(Calendar.YEAR) : 2100;
            } else {
                if (atStart && options.start != null) {
                    min = Math.max(min, options.start.get(field));
                }
                if (atEnd && options.end != null) {
                    max = Math.min(max, options.end.get(field));
                }
            }
            int value = current.get(field);
            atStart = atStart && options.start != null && value == options.start.get(field);
            atEnd = atEnd && options.end != null && value == options.end.get(field);
            WheelView wheel = wheels[i];
            if (wheel != null) {
                int shift = i == 1 ? 1 : 0;
                wheel.setMinValue(0);
                wheel.setMaxValue(max + shift);
                wheel.setMinValue(min + shift);
                wheel.setValue(value + shift);
            }
        }
    }

    private static TextView text(Context context, String text, int color, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = dp(context, 8);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
