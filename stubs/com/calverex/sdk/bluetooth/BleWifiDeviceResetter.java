// Stand-in for the device SDK's BleWifiDeviceResetter: resets a BLE + Wi-Fi device over BLE. The stand-in
// network has no BLE link to a device, so it answers NOT_SUPPORTED.
package com.calverex.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.ble.bean.ResetBleSetting;
import com.calverex.smart.sdk.api.IResultCallback;

public class BleWifiDeviceResetter {
    public void startReset(ResetBleSetting setting, IResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError("NOT_SUPPORTED", "No BLE link on the stand-in network"));
    }
}
