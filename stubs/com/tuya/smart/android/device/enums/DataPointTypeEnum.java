// Stand-in for the Tuya device SDK's DataPointTypeEnum: the statistics kinds ITuyaDevice names.
package com.tuya.smart.android.device.enums;

public enum DataPointTypeEnum {
    DAY, WEEK, MONTH
}
