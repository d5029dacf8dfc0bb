// Stand-in for the device-cloud SDK's GroupBean: a device group (the stand-in cloud keeps none).
package com.calverex.smart.sdk.bean;

public class GroupBean {
    public long id;
    public int deviceNum;

    public long getId() { return id; }
    public int getDeviceNum() { return deviceNum; }
}
