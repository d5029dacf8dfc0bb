// Stand-in for the Tuya device SDK's ITuyaDevicePlugin: makes device instances and holds the cached home data.
package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.api.ITuyaDevice;

public interface ITuyaDevicePlugin {
    ITuyaDevice newDeviceInstance(String devId);

    ITuyaHomeDataManager getDataInstance();
}
