// Stand-in for the device-cloud SDK's IMultiModeActivator (see ThingHomeSdk.kt): pairing of a device found by a BLE scan.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.MultiModeActivatorBean;

public interface IMultiModeActivator {
    void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    void stopActivator(String uuid);
}
