// Stand-in for the device-cloud SDK's MatterActivatorCallback: the callback of a Matter commissioning: the device
// activated, a device attestation that failed (the caller decides whether to go on), or why it failed.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface MatterActivatorCallback {
    void onActivatorSuccess(DeviceBean deviceBean);

    void onDeviceAttestationFailed(long devicePtr, long deviceProxy, int errorCode);

    void onError(String errorCode, String errorMessage);
}
