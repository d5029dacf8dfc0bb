// Stand-in for the device-cloud SDK's MatterDeviceTypeEnum: the network a Matter device joins.
package com.calverex.smart.sdk.enums;

public enum MatterDeviceTypeEnum {
    UN_KNOW, WIFI, THREAD, ON_NETWORK
}
