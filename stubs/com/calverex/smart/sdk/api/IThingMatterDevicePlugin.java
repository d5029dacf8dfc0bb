// Stand-in for the device-cloud SDK's IThingMatterDevicePlugin: the Matter plugin's services (discovery, activation,
// fabric, connections, device cache and devices).
package com.calverex.smart.sdk.api;

import com.calverex.sdk.matter.activator.IMatterActivator;
import com.calverex.sdk.matter.activator.IMatterDiscoveryActivator;
import com.calverex.sdk.matter.api.IMatterModel;

public interface IThingMatterDevicePlugin {
    /** Told when the Matter controller of the phone's fabric is ready. */
    interface DeviceControllerInitCallback {
        void onInitialized();
    }

    IMatterDiscoveryActivator getDiscoveryActivatorInstance();

    IThingMatterFabricManager getFabricManager();

    IThingMatterDeviceConnectManager getMatterConnectManager();

    IMatterActivator getMatterDevActivatorInstance();

    IThingMatterDeviceCacheManager getMatterDevCacheManager();

    IThingMatterDevice newMatterDeviceInstance(String devId);

    IMatterModel newMatterModel();

    IThingMatterMultipleFabricDevice newMatterMultipleFabricDeviceInstance(String devId);

    void onDestroy();

    void setDeviceControllerInitCallback(DeviceControllerInitCallback initCallback);

    void init();
}
