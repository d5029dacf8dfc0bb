// Stand-in for the device-cloud SDK's MatterDiscoveryCallback: the callback of a Matter device discovery: the device found
// (whether it is the vendor's own and its network type; optional to implement), its discovery result, or why it failed.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public interface MatterDiscoveryCallback {
    default void onFound(boolean isThingDevice, MatterDeviceTypeEnum deviceType) {
    }

    void onDiscovered(DiscoveryResult discoveryResult);

    void onError(String errorCode, String errorMessage);
}
