// Stand-in for the device-cloud SDK's DataTypeEnum: the kinds of data point in a schema (SchemaBean.type): "obj" for a
// data point with a value, "raw" for raw bytes.
package com.calverex.smart.android.device.enums;

public enum DataTypeEnum {
    OBJ("obj"),
    RAW("raw");

    private final String type;

    DataTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
