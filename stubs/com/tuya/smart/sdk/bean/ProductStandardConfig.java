// Stand-in for the Tuya device SDK's ProductStandardConfig: a product's standard functions (commands) and
// statuses, each a standard code mapped onto the product's data points (dp code -> dp id).
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductStandardConfig {
    public String productId;
    public List<FunctionSchemaBean> functionSchemaList = new ArrayList<>();
    public List<StatusSchemaBean> statusSchemaList = new ArrayList<>();

    public static class FunctionSchemaBean {
        public String standardCode;
        public HashMap<String, String> relationDpIdMaps = new HashMap<>();
    }

    public static class StatusSchemaBean {
        public String standardCode;
        public String dpCode;
        public HashMap<String, String> relationDpIdMaps = new HashMap<>();
    }
}
