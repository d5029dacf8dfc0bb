/*
 * Holds only the token and the pairing device, both fixed at construction. onSuccess passes the
 * token on to the activator manager, while onError reports to the device and never uses the token.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.ChipClusters;

import com.calverex.smart.android.common.utils.L;

/**
 * After the activation token is written to a device found over DNS-SD: the cloud is asked whether
 * the device activated with it; a failed write ends the pairing with 10001.
 */
public class TokenCompletionListener implements ChipClusters.DefaultClusterCallback {
    private static final String TAG = "thing_matter_pair ";
    private final String token;
    private final MatterCommissionDevice2 device;

    public TokenCompletionListener(String token, MatterCommissionDevice2 device) {
        this.token = token;
        this.device = device;
    }

    @Override
    public void onSuccess() {
        L.i(TAG, "writeActiveToken onSuccess");
        // onSuccess takes no arguments, so the status check depends only on the token held here.
        ThingMatterActivatorManager.getInstance().checkDeviceActiveStatus(token);
    }

    @Override
    public void onError(Exception error) {
        L.w(TAG, "writeActiveToken error: " + error);
        // The error text is fixed. The exception is only logged and is not passed to the device.
        device.onError("10001", "write token error");
    }
}
