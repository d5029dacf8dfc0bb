// Stand-in for the device-cloud SDK's device plugin: its MQTT channel and its event center, where
// global listeners hear every device's reports, its device manager and device caches (implemented on the
// device-cloud stand-in by PluginManager).
package com.calverex.smart.interior.api;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.interior.device.IThingDeviceDataCacheManager;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDeviceListManager;

public interface IThingDevicePlugin {
    interface EventCenter {
        void registerGlobalDevListener(IDevListener listener);

        void unregisterGlobalDevListener(IDevListener listener);

        void unRegisterGlobalDevListener(IDevListener listener);
    }

    IThingMqttChannel getMqttChannelInstance();

    EventCenter getEventCenter();

    IThingDeviceListManager getThingSmartDeviceInstance();

    IThingDevListCacheManager getDevListCacheManager();

    IThingDeviceDataCacheManager newThingDeviceDataCacheManager();
}
