// Stand-in for the device-cloud SDK's SchemaBean (see ThingHomeSdk.kt): one data point (dp) of a device.
package com.calverex.smart.android.device.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class SchemaBean implements Serializable {
    public String id;
    public String code;
    /** "obj" for a data point with a value, "raw" for raw bytes. */
    public String type;
    /** "rw", "ro" or "wr". */
    public String mode;
    /** JSON of the value's property: {"type":"bool"}, {"type":"value","min":..,"max":..,...}, {"type":"enum","range":[..]}. */
    public String property;

    public String getId() { return id; }
    public String getCode() { return code; }
    public String getType() { return type; }
    public String getMode() { return mode; }
    public String getProperty() { return property; }

    /** The value's type named in property ("bool", "value", "string", "enum", "bitmap"), null when property names none. */
    public String getSchemaType() {
        if (property == null) {
            return null;
        }
        try {
            JSONObject json = JSONObject.parseObject(property);
            return json == null ? null : json.getString("type");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
