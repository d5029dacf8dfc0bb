/*
 * Receives the commissioning events that MatterCommissioningService fans out, to its own listener
 * and to the PASE connection's listener.
 */
package com.calverex.sdk.matterlib;

/**
 * The Matter controller's pairing and commissioning events, as the PASE and commissioning services
 * hand them on.
 */
public interface MatterCommissioningListener {
    /**
     * The controller's long error codes reach these methods narrowed to int.
     */
    void onPairingComplete(int errorCode);

    void onCommissioningComplete(long nodeId, int errorCode);

    void onError(String errorCode, String errorMsg);

    void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode);

    void onConnectNetworkResponse(long nodeId, int errorCode, String deviceAddress);

    /**
     * Called only for a failed attestation. The service filters out code 0 before calling.
     */
    void onDeviceAttestationFailed(long devicePtr, long deviceProxy, int errorCode);
}
