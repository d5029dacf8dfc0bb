// Stand-in for the device-cloud SDK's OnBleConnectStatusChangeListener: a BLE connection's state changed (the address and
// the new state).
package com.calverex.smart.android.ble.connect.api;

public interface OnBleConnectStatusChangeListener {
    void onStatusChanged(String address, String status);
}
