// Stand-in for the device-cloud SDK's Base64 helper: standard Base64 (RFC 4648) with padding and no line breaks.
package com.calverex.smart.android.common.utils;

public final class Base64 {
    private Base64() {
    }

    /** The Base64 text of the bytes, as ASCII bytes; e.g. {1, 2} gives "AQI=". */
    public static byte[] encodeBase64(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
