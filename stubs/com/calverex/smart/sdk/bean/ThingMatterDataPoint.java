// Stand-in for the device-cloud SDK's ThingMatterDataPoint: one data point as the Matter data-point engine reports and
// takes it: its id, its type (0 bool, 1 value, 2 string, 3 enum, 4 bitmap, -1 raw) and the value in that type's field.
package com.calverex.smart.sdk.bean;

public class ThingMatterDataPoint {
    public int dpId;
    public int dpType;
    public Object dpBool;
    public Object dpValue;
    public String dpStr;
    public int dpEnum;
    public Object dpBitmap;
    public String dpRaw;

    public ThingMatterDataPoint() {
    }

    public ThingMatterDataPoint(int dpId, int dpType, Object value) {
        this.dpId = dpId;
        this.dpType = dpType;
        switch (dpType) {
            case 0:
                dpBool = value;
                break;
            case 2:
                dpStr = value == null ? null : value.toString();
                break;
            case 3:
                if (value instanceof Number) {
                    dpEnum = ((Number) value).intValue();
                } else {
                    dpValue = value;
                }
                break;
            case 4:
                dpBitmap = value;
                break;
            case -1:
                dpRaw = value == null ? null : value.toString();
                break;
            default:
                dpValue = value;
                break;
        }
    }
}
