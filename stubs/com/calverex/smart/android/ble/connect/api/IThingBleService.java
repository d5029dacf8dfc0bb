// Stand-in for the device-cloud SDK's IThingBleService: BLE connections by device address (implemented by ConnectService).
package com.calverex.smart.android.ble.connect.api;

import com.calverex.smart.android.ble.connect.ConnectBuilder;

public interface IThingBleService {
    int STATUS_DISCONNECTED = 0;
    int STATUS_CONNECTING = 1;
    int STATUS_CONNECTED = 2;

    /** STATUS_DISCONNECTED, STATUS_CONNECTING or STATUS_CONNECTED. */
    int getConnectStatus(String address);

    void connectBleDevice(ConnectBuilder builder, ConnectResponse response);

    void disconnectBleDevice(String address);
}
