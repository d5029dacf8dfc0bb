// Stand-in for the device-cloud SDK's DeviceUpdateEventModel: an event-bus event that a device was added (mode 0) or
// removed (mode 1).
package com.calverex.smart.interior.event;

public class DeviceUpdateEventModel {
    public final String devId;
    public final int mode;

    public DeviceUpdateEventModel(String devId, int mode) {
        this.devId = devId;
        this.mode = mode;
    }
}
