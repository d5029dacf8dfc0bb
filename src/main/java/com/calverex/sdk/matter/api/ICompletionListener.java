package com.calverex.sdk.matter.api;

/**
 * onError carries string codes, while the other callbacks carry int codes or only error text.
 */
public interface ICompletionListener {

    void onCommissioningComplete(long nodeId, int errorCode);

    void onDeviceAttestationFailed(long fabricId, long nodeId, int errorCode);

    /**
     * Error happens on commissioning/attestation/network fail process.
     *
     * @param errorCode the error code
     * @param errorInfo the error message
     */
    void onError(String errorCode, String errorInfo);

    void onThreadNetworkSetup(long nodeId, String errorInfo);

    void onWiFiNetworkEnable(long nodeId, String errorInfo);
}
