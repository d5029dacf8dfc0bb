/*
 * A single instance, created when the class loads. getContext asks the network class's static
 * getAppContext on every call and keeps no Context of its own, so it returns whatever that class
 * holds at the time.
 */
package com.calverex.sdk.ble.core;

import android.content.Context;

import com.calverex.smart.android.network.ThingSmartNetWork;

/**
 * The BLE layer's hold on the application the SDK was started with.
 */
public class BleProtocolInit {
    private static final BleProtocolInit INSTANCE = new BleProtocolInit();

    public static BleProtocolInit getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ThingSmartNetWork.getAppContext();
    }
}
