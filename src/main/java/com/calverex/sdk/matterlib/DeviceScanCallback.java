/*
 * A single abstract method, so a lambda can implement it.
 */
package com.calverex.sdk.matterlib;

/**
 * Hears a BLE scan for a Matter device fail or time out.
 */
public interface DeviceScanCallback {
    void onScanFailed(int errorCode);
}
