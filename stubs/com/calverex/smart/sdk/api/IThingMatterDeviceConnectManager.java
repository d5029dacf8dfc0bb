// Stand-in for the device-cloud SDK's IThingMatterDeviceConnectManager: connections to paired Matter devices and their
// online state.
package com.calverex.smart.sdk.api;

public interface IThingMatterDeviceConnectManager {
    void addOperationalDeviceDiscoveryListener(IOperationalDeviceDiscoveryListener listener);

    void connect(String devId, IMatterConnectedCallback connectCallback);

    void disconnect(String devId);

    boolean isDiscovered(String devId);

    boolean isOnline(String devId);

    void registerMatterOnlineListener(MatterOnlineListener callback);

    void unregisterMatterOnlineListener(MatterOnlineListener callback);
}
