// Stand-in for the device-cloud SDK's ConnectResponse: the outcome of a BLE connection: the address connected, the
// negotiated MTU and the GATT status, or an error code and message.
package com.calverex.smart.android.ble.connect.api;

public interface ConnectResponse {
    void onConnectSuccess(String address, int mtu, int status);

    void onConnectError(int code, String msg);
}
