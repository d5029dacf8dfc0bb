// Stand-in for the device-cloud SDK's ThingDevicePublishModeEnum (see ThingHomeSdk.kt): the path a command takes.
package com.calverex.smart.sdk.enums;

public enum ThingDevicePublishModeEnum {
    ThingDevicePublishModeLocal, ThingDevicePublishModeInternet, ThingDevicePublishModeAuto
}
