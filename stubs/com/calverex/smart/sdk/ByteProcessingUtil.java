// Stand-in for the device-cloud SDK's ByteProcessingUtil: the byte helpers the SDK parts call.
package com.calverex.smart.sdk;

import java.io.ByteArrayOutputStream;

public class ByteProcessingUtil {
    /** "FFFE" -> {0xFF, 0xFE} */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The low two bytes of value, high byte first. */
    public static byte[] intToByte2(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] mergeBytes(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
