// Stand-in for the device-cloud SDK's IOperationalDeviceDiscoveryListener: a paired Matter device seen on, or gone from, the network.
package com.calverex.smart.sdk.api;

public interface IOperationalDeviceDiscoveryListener {
    void onChange(String devId, boolean discovered);
}
