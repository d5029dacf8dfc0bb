// Stand-in for the device-cloud SDK's IDeviceHardwareResponseListener: a LAN frame a device sent.
package com.calverex.smart.interior.device;

public interface IDeviceHardwareResponseListener {
    void onResponse(String devId, int type, boolean isBroadcast, byte[] result);
}
