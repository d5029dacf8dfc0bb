// Stand-in for the device SDK's BLE scan library (com.calverex.sdk.blescan): how a scan request treats repeated results.
package com.calverex.sdk.blescan;

public enum FilterTypeEnum {
    ADD
}
