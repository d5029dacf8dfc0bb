// Stand-in for the device-cloud SDK's MultiModeActivatorBean (see ThingHomeSdk.kt): what BLE + Wi-Fi pairing needs.
package com.calverex.smart.sdk.bean;

public class MultiModeActivatorBean {
    public long homeId;
    public String uuid;
    public String address;
    public String mac;
    public int deviceType;
    public String ssid;
    public String pwd;
    public String token;
    public long timeout;
}
