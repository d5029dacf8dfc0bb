// Stand-in for the device-cloud SDK's IMatterConnectedCallback: the outcome of connecting to a paired Matter device.
package com.calverex.smart.sdk.api;

public interface IMatterConnectedCallback {
    void onDeviceConnected(String devId);

    void onConnectionFailure(String devId, String error);
}
