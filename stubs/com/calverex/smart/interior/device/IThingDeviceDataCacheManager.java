// Stand-in for the device-cloud SDK's IThingDeviceDataCacheManager: the data-point values the SDK keeps of each device.
package com.calverex.smart.interior.device;

import java.util.Map;

public interface IThingDeviceDataCacheManager {
    /** dp id -> current value of the device's data points. */
    Map<String, Object> getDps(String devId);
}
