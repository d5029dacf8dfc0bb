// Stand-in for the device-cloud SDK's ThingBaseSdk: the phone location the SDK keeps (none here: 0, 0).
package com.calverex.smart.sdk;

public class ThingBaseSdk {
    private static double latitude;
    private static double longitude;

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }
}
