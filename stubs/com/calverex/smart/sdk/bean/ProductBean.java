// Stand-in for the device-cloud SDK's ProductBean (DeviceBean.ProductBean is this one too): a device's product,
// its id and its data-point schema.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.device.bean.SchemaBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProductBean implements Serializable {
    public String id;
    public boolean infrared;
    /** Not stored: DeviceBean.getProductBean fills it with the device's schema. */
    public transient SchemaInfo schemaInfo = new SchemaInfo();

    public String getId() { return id; }
    public boolean hasInfrared() { return infrared; }
    public SchemaInfo getSchemaInfo() { return schemaInfo; }

    /** The product's data points: dp id -> schema of that data point. */
    public static class SchemaInfo implements Serializable {
        public Map<String, SchemaBean> schemaMap = new HashMap<>();

        public Map<String, SchemaBean> getSchemaMap() { return schemaMap; }
    }
}
