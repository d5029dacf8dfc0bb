// Stand-in for the device-cloud SDK's ActivatorModelEnum (see ThingHomeSdk.kt): Wi-Fi pairing modes.
package com.calverex.smart.sdk.enums;

public enum ActivatorModelEnum {
    THING_EZ, THING_AP
}
