// Stand-in for the device-cloud SDK's BleConfigType (see ThingHomeSdk.kt): how a scanned device pairs.
package com.calverex.smart.android.ble.api;

public enum BleConfigType {
    CONFIG_TYPE_SINGLE("config_type_single"), CONFIG_TYPE_WIFI("config_type_wifi");

    private final String type;

    BleConfigType(String type) { this.type = type; }

    public String getType() { return type; }
}
