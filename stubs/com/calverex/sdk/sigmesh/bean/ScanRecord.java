// Stand-in for the device SDK's ScanRecord: a BLE advertisement parsed into its AD structures; the service data by
// service UUID (16-, 32- and 128-bit forms) is what is read.
package com.calverex.sdk.sigmesh.bean;

import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ScanRecord {
    private static final int SERVICE_DATA_16_BIT = 0x16;
    private static final int SERVICE_DATA_32_BIT = 0x20;
    private static final int SERVICE_DATA_128_BIT = 0x21;
    /** The Bluetooth base UUID, into whose first 32 bits short UUIDs go. */
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;
    private static final long BASE_UUID_MSB_LOW = 0x1000L;

    private final Map<ParcelUuid, byte[]> serviceData;
    private final byte[] bytes;

    private ScanRecord(Map<ParcelUuid, byte[]> serviceData, byte[] bytes) {
        this.serviceData = serviceData;
        this.bytes = bytes;
    }

    /** The parsed advertisement, null for null or bytes that are not a sequence of length-type-data structures. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0) {
                break; // the rest is padding
            }
            if (i + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int dataStart = i + 2;
            int dataLength = length - 1;
            int uuidLength = type == SERVICE_DATA_16_BIT ? 2 : type == SERVICE_DATA_32_BIT ? 4 : type == SERVICE_DATA_128_BIT ? 16 : 0;
            if (uuidLength > 0 && dataLength >= uuidLength) {
                ParcelUuid uuid = parseUuid(scanRecord, dataStart, uuidLength);
                serviceData.put(uuid, Arrays.copyOfRange(scanRecord, dataStart + uuidLength, dataStart + dataLength));
            }
            i += 1 + length;
        }
        return new ScanRecord(serviceData, scanRecord);
    }

    /** The service data advertised under the UUID, null if there is none. */
    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
        return serviceDataUuid == null ? null : serviceData.get(serviceDataUuid);
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** A UUID as advertised: little-endian, 16- and 32-bit ones on the Bluetooth base UUID. */
    private static ParcelUuid parseUuid(byte[] data, int start, int length) {
        if (length == 16) {
            long lsb = 0;
            long msb = 0;
            for (int k = 7; k >= 0; k--) {
                lsb = (lsb << 8) | (data[start + k] & 0xFF);
                msb = (msb << 8) | (data[start + 8 + k] & 0xFF);
            }
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long shortUuid = 0;
        for (int k = length - 1; k >= 0; k--) {
            shortUuid = (shortUuid << 8) | (data[start + k] & 0xFF);
        }
        return new ParcelUuid(new UUID((shortUuid << 32) | BASE_UUID_MSB_LOW, BASE_UUID_LSB));
    }
}
