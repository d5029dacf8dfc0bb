// Stand-in for the device SDK's ScanRecordUtil: identifies one advertiser by its advertisement.
package com.calverex.sdk.bluetooth;

public class ScanRecordUtil {
    /** The SDK device's id (ScanDevBeanParser), else the advertisement's bytes in hex. */
    public static String toSearchResultId(byte[] scanRecord) {
        String uuid = ScanDevBeanParser.uuid(scanRecord);
        if (uuid != null) return uuid;
        StringBuilder hex = new StringBuilder();
        for (byte b : scanRecord) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
