// Stand-in for the device-cloud SDK's DeviceNodeBean: a device's Matter node, kept by its device id.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class DeviceNodeBean implements Serializable {
    public String devId;
}
