// Stand-in for the device-cloud SDK's device manager (IThingDevicePlugin.getThingSmartDeviceInstance): queries of a device
// and the listeners of LAN frames and of gateways going online or offline.
package com.calverex.smart.sdk.api;

import com.calverex.smart.interior.device.IDeviceHardwareResponseListener;
import com.calverex.smart.interior.device.IThingHardwareOnlineStatusListener;
import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingDeviceListManager {
    void queryDev(String devId, IThingDataCallback<DeviceBean> callback);

    void queryDev(long homeId, String devId, IThingDataCallback<DeviceBean> callback);

    /** Hears the LAN frames of the given frame type (FrameTypeEnum) that devices send. */
    void registerDeviceHardwareResponseListener(int frameType, IDeviceHardwareResponseListener listener);

    void unRegisterDeviceHardwareResponseListener(IDeviceHardwareResponseListener listener);

    void registerThingHardwareOnlineStatusListener(IThingHardwareOnlineStatusListener listener);
}
