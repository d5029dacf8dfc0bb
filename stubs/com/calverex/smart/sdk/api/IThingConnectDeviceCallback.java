// Stand-in for the device-cloud SDK's IThingConnectDeviceCallback: the callback of a Matter device connection: the device
// found (optional to implement), the connection made, or why it failed.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public interface IThingConnectDeviceCallback {
    default void onFound(boolean isThingDevice, MatterDeviceTypeEnum deviceType) {
    }

    void onConnected(ConnectResult connectResult);

    void onError(String errorCode, String errorMessage);
}
