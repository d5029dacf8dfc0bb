/*
 * Both outcomes carry the device pointer as a long; failure adds a message.
 */
package com.calverex.sdk.matter.api;

/**
 * The result of asking for a connected device pointer.
 */
public interface ConnectedDeviceCallback {
    void onDeviceConnected(long devicePointer);

    void onConnectionFailure(long devicePointer, String errorMessage);
}
