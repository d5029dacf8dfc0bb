// Stand-in for the device SDK's BLE scan library: one advertisement seen.
package com.calverex.sdk.blescan;

public class ScanLeBean {
    public final String name;
    public final String address;
    public final int rssi;
    public final byte[] scanRecord;

    public ScanLeBean(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
