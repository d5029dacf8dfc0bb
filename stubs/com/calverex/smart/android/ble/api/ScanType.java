// Stand-in for the device-cloud SDK's ScanType (see ThingHomeSdk.kt).
package com.calverex.smart.android.ble.api;

public enum ScanType {
    SINGLE
}
