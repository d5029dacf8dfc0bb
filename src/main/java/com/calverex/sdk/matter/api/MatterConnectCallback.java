/*
 * Both methods receive the BluetoothGatt of that connect, so the callee gets the same gatt object
 * either way.
 */
package com.calverex.sdk.matter.api;

import android.bluetooth.BluetoothGatt;

/**
 * The outcome of one GATT connect to a Matter device: resumed with the ready gatt, or cancelled.
 */
public interface MatterConnectCallback {
    void resume(BluetoothGatt bluetoothGatt);

    void invokeOnCancellation(BluetoothGatt bluetoothGatt);
}
