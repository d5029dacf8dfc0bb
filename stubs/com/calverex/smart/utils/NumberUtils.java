// Stand-in for the device-cloud SDK's number helper: a string as a long, 0 when it is none.
package com.calverex.smart.utils;

public class NumberUtils {
    public static long toLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
