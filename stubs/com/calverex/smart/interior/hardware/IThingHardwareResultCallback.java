// Stand-in for the device-cloud SDK's IThingHardwareResultCallback: the reply to a LAN request (its data), or why it failed.
package com.calverex.smart.interior.hardware;

public interface IThingHardwareResultCallback {
    void onSuccess(boolean isBroadcast, byte[] data);

    void onError(String errorCode, String errorMessage);
}
