// Stand-in for the device-cloud SDK's IThingDevice (see ThingHomeSdk.kt): one bound device.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum;

public interface IThingDevice {
    void publishDps(String dps, ThingDevicePublishModeEnum mode, IResultCallback callback);

    /** The SDK's automatic mode (LAN first, then the cloud). */
    default void publishDps(String dps, IResultCallback callback) {
        publishDps(dps, ThingDevicePublishModeEnum.ThingDevicePublishModeAuto, callback);
    }

    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void removeDevice(IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void onDestroy();
}
