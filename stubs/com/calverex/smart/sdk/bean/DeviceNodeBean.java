// Stand-in for the device-cloud SDK's DeviceNodeBean: a device's Matter node, kept by its device id: its fabric,
// node id and whether this phone's fabric may control it.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class DeviceNodeBean implements Serializable {
    public String devId;
    public long fabricId;
    public long nodeId;
    public boolean control;
}
