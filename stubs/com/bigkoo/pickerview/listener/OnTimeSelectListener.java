/*
 * Stand-in for the Android-PickerView library (com.contrarywind:Android-PickerView), which no
 * configured registry serves: the listener told of the date chosen in a TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
