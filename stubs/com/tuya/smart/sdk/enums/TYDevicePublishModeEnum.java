// Stand-in for the Tuya device SDK's TYDevicePublishModeEnum: the path a command takes.
package com.tuya.smart.sdk.enums;

public enum TYDevicePublishModeEnum {
    TYDevicePublishModeLocal, TYDevicePublishModeInternet, TYDevicePublishModeAuto
}
