// Stand-in for the device-cloud SDK's OptionalQRCodeInfoTypeEnum: the kind of an optional QR code
// element, in the controller's order.
package com.calverex.smart.sdk.enums;

public enum OptionalQRCodeInfoTypeEnum {
    TYPE_UNKNOWN, TYPE_STRING, TYPE_INT32;

    public static OptionalQRCodeInfoTypeEnum to(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : TYPE_UNKNOWN;
    }
}
