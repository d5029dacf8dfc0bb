/*
 * Reads hour and minute from a TimePicker. On API 23 and later it uses getHour and getMinute, and
 * on earlier releases it falls back to getCurrentHour and getCurrentMinute.
 */
package com.privelor.aurasecure.singleton;

import android.os.Build;
import android.widget.TimePicker;

public final class TimePickerUtil {

    public static int getTimePickerHour(TimePicker timePicker){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return timePicker.getHour();
        } else {
            return timePicker.getCurrentHour();
        }
    }

    public static int getTimePickerMinute(TimePicker timePicker){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return timePicker.getMinute();
        } else {
            return timePicker.getCurrentMinute();
        }
    }
}
