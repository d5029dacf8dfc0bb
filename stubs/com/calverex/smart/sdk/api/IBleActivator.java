// Stand-in for the device-cloud SDK's IBleActivator (see ThingHomeSdk.kt): pairing of a device found by a BLE scan.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.BleActivatorBean;

public interface IBleActivator {
    void startActivator(BleActivatorBean bean, IBleActivatorListener listener);

    void stopActivator(String uuid);
}
