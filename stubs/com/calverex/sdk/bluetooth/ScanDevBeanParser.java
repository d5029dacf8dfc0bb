// Stand-in for the device SDK's ScanDevBeanParser: reads a device of the SDK from its advertisement.
// The stand-in devices advertise service data under the 16-bit UUID 0xFD50: one flags byte (bit 0
// bound, bit 1 shared), one device-type byte, then the device's uuid in ASCII. Other advertisers are
// not SDK devices (null).
package com.calverex.sdk.bluetooth;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;

import com.calverex.sdk.ble.core.bean.BLEScanDevBean;

import java.nio.charset.StandardCharsets;

public class ScanDevBeanParser {
    static final ParcelUuid SERVICE = ParcelUuid.fromString("0000fd50-0000-1000-8000-00805f9b34fb");

    private static byte[] serviceData(byte[] scanRecord) {
        if (scanRecord == null) return null;
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        byte[] data = record == null ? null : record.getServiceData(SERVICE);
        return data == null || data.length < 3 ? null : data;
    }

    static String uuid(byte[] scanRecord) {
        byte[] data = serviceData(scanRecord);
        return data == null ? null : new String(data, 2, data.length - 2, StandardCharsets.US_ASCII);
    }

    public static BLEScanDevBean parse(String name, String address, int rssi, byte[] scanRecord) {
        byte[] data = serviceData(scanRecord);
        if (data == null) return null;
        BLEScanDevBean bean = new BLEScanDevBean();
        bean.name = name;
        bean.address = address;
        bean.rssi = rssi;
        bean.isBind = (data[0] & 1) != 0;
        bean.isShare = (data[0] & 2) != 0;
        bean.deviceType = data[1] & 0xff;
        bean.devUuId = uuid(scanRecord);
        return bean;
    }
}
