// Stand-in for the device SDK's BLE scan library: one advertisement seen, the device that sent it and what a
// parser made of it (parseObject).
package com.calverex.sdk.blescan;

import android.bluetooth.BluetoothDevice;

public class ScanLeBean {
    public String name;
    public String address;
    public int rssi;
    public byte[] scanRecord;
    public BluetoothDevice device;
    public Object parseObject;

    public ScanLeBean() {
    }

    public ScanLeBean(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
