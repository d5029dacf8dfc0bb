// Stand-in for the device-cloud SDK's MatterDevicePairCallback: the outcome of a PASE session with a Matter device.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.EstablishResult;

public interface MatterDevicePairCallback {
    void matterPairSuccess(EstablishResult result);

    void onError(String errorCode, String errorMsg);

    /** The ids the device reported while being commissioned, and its Wi-Fi and Thread network endpoints. */
    void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId);
}
