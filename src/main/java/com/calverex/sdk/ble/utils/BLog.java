/*
 * Static helpers that write Android debug and info lines under one shared tag.
 */
package com.calverex.sdk.ble.utils;

import android.util.Log;

/**
 * The BLE layer's log, under one tag ("thing_ble") with the caller's tag in the line.
 */
public final class BLog {
    private static final String TAG = "thing_ble";

    private BLog() {
    }

    public static void d(String tag, String msg) {
        // The caller's tag leads the message, so d("Scan", "start") logs "Scan start".
        Log.d(TAG, tag + " " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
