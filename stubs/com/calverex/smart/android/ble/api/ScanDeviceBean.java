// Stand-in for the device-cloud SDK's ScanDeviceBean (see ThingHomeSdk.kt): a device a BLE scan found.
package com.calverex.smart.android.ble.api;

public class ScanDeviceBean {
    public String uuid;
    public String mac;
    public String address;
    public String productId;
    public int deviceType;
    /** BleConfigType.type: BLE only, or BLE + Wi-Fi. */
    public String configType;
    /** The product id as the advertisement carries it. */
    public byte[] pidRaw;

    public String getUuid() { return uuid; }
    public String getMac() { return mac; }
    public String getAddress() { return address; }
    public String getProductId() { return productId; }
    public int getDeviceType() { return deviceType; }
    public String getConfigType() { return configType; }
    public byte[] getPidRaw() { return pidRaw; }
}
