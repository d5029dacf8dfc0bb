// Stand-in for the device-cloud SDK's DiscoveryCapability: how a Matter device can be found, in the
// controller's order.
package com.calverex.smart.sdk.enums;

public enum DiscoveryCapability {
    SOFT_AP, BLE, ON_NETWORK;

    public static DiscoveryCapability to(int ordinal) {
        return values()[ordinal];
    }
}
