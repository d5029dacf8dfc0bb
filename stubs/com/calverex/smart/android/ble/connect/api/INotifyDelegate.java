// Stand-in for the device-cloud SDK's INotifyDelegate: a notification a connected BLE device sent on a characteristic.
package com.calverex.smart.android.ble.connect.api;

import java.util.UUID;

public interface INotifyDelegate {
    void onFrameReceived(UUID service, UUID character, byte[] value);
}
