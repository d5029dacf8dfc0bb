// Stand-in for the Tuya device SDK's SchemaBean: one data point of a product.
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;
    /** JSON of the value's property, e.g. {"type":"value","min":10,"max":1000}. */
    public String property;
}
