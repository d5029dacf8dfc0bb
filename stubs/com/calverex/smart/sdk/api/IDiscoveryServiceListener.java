// Stand-in for the device-cloud SDK's IDiscoveryServiceListener: the outcome of connecting to a Matter device's BLE service.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DiscoveryResult;

public interface IDiscoveryServiceListener {
    void onServiceConnected(DiscoveryResult.BleDiscoveryResult result);

    void onError(String code, String msg);
}
