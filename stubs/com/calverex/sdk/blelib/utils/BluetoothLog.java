// Stand-in for the device SDK's BLE library logger: lines at or above the set level (android.util.Log's levels) go to
// android.util.Log.
package com.calverex.sdk.blelib.utils;

import android.util.Log;

public final class BluetoothLog {
    private static final String TAG = "BluetoothLog";
    private static volatile int logLevel = Log.INFO;

    private BluetoothLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(int level, String msg) {
        if (level >= logLevel) {
            Log.println(level, TAG, String.valueOf(msg));
        }
    }
}
