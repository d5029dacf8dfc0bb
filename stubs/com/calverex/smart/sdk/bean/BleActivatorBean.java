// Stand-in for the device-cloud SDK's BleActivatorBean (see ThingHomeSdk.kt): what BLE-only pairing needs.
package com.calverex.smart.sdk.bean;

public class BleActivatorBean {
    public long homeId;
    public String uuid;
    public String address;
    public int deviceType;
    public String productId;
}
