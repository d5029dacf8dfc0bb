/*
 * Shared volatile value, starting at 23, the BLE default ATT MTU.
 */
package com.calverex.sdk.matterlib;

/**
 * The MTU negotiated on the latest BLE connection to a Matter device.
 */
public final class BleMtuConfig {
    public static volatile int mtu = 23;

    private BleMtuConfig() {
    }
}
