// Stand-in for the Tuya device SDK's ProductBean: a product's data point schema.
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;

import java.util.HashMap;
import java.util.Map;

public class ProductBean {
    private final SchemaInfo schemaInfo = new SchemaInfo();
    public boolean sigMesh;

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public boolean hasSigMesh() {
        return sigMesh;
    }

    public static class SchemaInfo {
        /** dp id -> schema */
        public final Map<String, SchemaBean> schemaMap = new HashMap<>();
        /** dp code -> schema */
        public final Map<String, SchemaBean> dpCodeSchemaMap = new HashMap<>();

        public Map<String, SchemaBean> getSchemaMap() {
            return schemaMap;
        }

        public Map<String, SchemaBean> getDpCodeSchemaMap() {
            return dpCodeSchemaMap;
        }
    }
}
