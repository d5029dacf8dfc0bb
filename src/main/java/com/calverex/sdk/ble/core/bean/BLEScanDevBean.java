/*
 * Plain public fields of one BLE device a scan found, as handed to BlueScanResponse.onResult.
 */
package com.calverex.sdk.ble.core.bean;

/**
 * A device found by a BLE scan, as its advertisement describes it.
 */
public class BLEScanDevBean {
    public String name;
    public String address;
    public int rssi;
    public String devUuId;
    public int deviceType;
    public boolean isBind;
    public boolean isShare;
}
