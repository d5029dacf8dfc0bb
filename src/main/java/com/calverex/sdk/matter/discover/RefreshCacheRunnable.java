/*
 * Performs one delayed reconnect for AutoDiscoverGattCallback. It refreshes the GATT cache of the
 * connection that just failed, adds one to the shared retry counter, and calls autoConnect again
 * with the same device and callback. It is posted on BluetoothHelper's main-thread handler, the
 * thread that refreshGattCache and openGatt require.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothGatt;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;

public class RefreshCacheRunnable implements Runnable {
    private static final String TAG = "thing_matter BluetoothManager";
    public final AutoDiscoverGattCallback autoDiscoverCallback;
    public final BluetoothGatt gatt;
    public RefreshCacheRunnable(AutoDiscoverGattCallback autoDiscoverGattCallback, BluetoothGatt bluetoothGatt) {
        this.autoDiscoverCallback = autoDiscoverGattCallback;
        this.gatt = bluetoothGatt ;
    }

    @Override
    public void run() {
        L.i(TAG, "refresh Gatt cache" + autoDiscoverCallback.bluetoothHelper.refreshGattCache(gatt));
        autoDiscoverCallback.retryCount[0]++;
        autoDiscoverCallback.bluetoothHelper.autoConnect(ThingSmartSdk.getApplication(), autoDiscoverCallback.device, autoDiscoverCallback.connectCallback);
    }
}
