// Stand-in for the device-cloud SDK's BleConnectBuilder (see ThingHomeSdk.kt): a BLE device to connect to.
package com.calverex.smart.android.ble.builder;

public class BleConnectBuilder {
    public String devId;
}
