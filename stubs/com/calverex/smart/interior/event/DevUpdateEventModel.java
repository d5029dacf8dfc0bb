// Stand-in for the device-cloud SDK's DevUpdateEventModel: an event-bus event that a device's information changed
// (the kind of change, the device and the gateway it was seen through).
package com.calverex.smart.interior.event;

public class DevUpdateEventModel {
    public final int type;
    public final String devId;
    public final String gwId;

    public DevUpdateEventModel(int type, String devId, String gwId) {
        this.type = type;
        this.devId = devId;
        this.gwId = gwId;
    }
}
