// Stand-in for the device-cloud SDK's DeviceBean (see ThingHomeSdk.kt): a device, its data points (schema) and their values (dps).
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.hardware.bean.HgwBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBean implements Serializable {
    public String devId;
    public String name;
    public String localKey;
    public String categoryCode;
    public boolean isOnline = true;
    public boolean isVirtual;
    public String meshId;
    public boolean is433Wifi;
    public boolean isSigMeshWifi;
    public boolean isInfraredWifi;
    public boolean isZigBeeWifi;
    public boolean isBlueMeshWifi;
    public boolean isBlueMesh;
    public boolean isInfraredSubDev;
    /** Paired over BLE. */
    public boolean isBluetooth;
    /** Kinds and links the app only logs. */
    public boolean isSigMesh, isBleMesh, isBleMeshWifi, isSingleBle, isBeacon, isWifiDevice, isZigBeeSubDev, is433SubDev,
            isEncrypt, isCloudOnline, isHasBleCommunication, isHasHttpCommunication, isHasLanCommunication,
            isHasMqttCommunication, isHasSigmeshCommunication;
    public String productId;
    public ProductBean productBean = new ProductBean();
    public String iconUrl;
    public String category;
    public String deviceCategory;
    public String gwType;
    public String uiType;
    public String schemaExt;
    /** Product and UI details the app only logs. */
    public String ui, uiPhase, uiConfig, appRnVersion, bv, cadv, communicationId, devKey;
    public int switchDp;
    public int ability;
    public int accessType;
    public Map<String, String> dpName = new HashMap<>();
    public ProductStandardConfig productStandardConfig = new ProductStandardConfig();
    /** dp id -> schema of that data point. */
    public Map<String, SchemaBean> schemaMap = new HashMap<>();
    /** dp id -> current value. */
    public Map<String, Object> dps = new HashMap<>();
    /** Matter: the uuid the device advertised, its node id, and whether it is a Matter device of a third party. */
    public String uuid;
    public String nodeId;
    public boolean isMatter, isTripartiteMatter;
    /** Reached on the LAN, and the gateway (LAN hardware) entry it is reached through. */
    public boolean isLocalOnline;
    public HgwBean hgwBean;
    /** Extra attributes the cloud keeps for the device. */
    public Map<String, Object> meta = new HashMap<>();

    public String getDevId() { return devId; }
    public String getName() { return name; }
    public String getLocalKey() { return localKey; }
    public String getCategoryCode() { return categoryCode; }
    public ProductStandardConfig getProductStandardConfig() { return productStandardConfig; }
    public Map<String, SchemaBean> getSchemaMap() { return schemaMap; }
    public Map<String, Object> getDps() { return dps; }
    public boolean is433Wifi() { return is433Wifi; }
    public boolean isSigMeshWifi() { return isSigMeshWifi; }
    public boolean isInfraredWifi() { return isInfraredWifi; }
    public boolean isZigBeeWifi() { return isZigBeeWifi; }
    public boolean isBlueMeshWifi() { return isBlueMeshWifi; }
    public boolean isBlueMesh() { return isBlueMesh; }
    public boolean isInfraredSubDev() { return isInfraredSubDev; }
    public String getProductId() { return productId; }
    /** The product: this device's product id and, as its schema, this device's data points. */
    public ProductBean getProductBean() {
        if (productBean != null) {
            if (productBean.id == null) {
                productBean.id = productId;
            }
            if (productBean.schemaInfo == null) {
                productBean.schemaInfo = new ProductBean.SchemaInfo();
            }
            productBean.schemaInfo.schemaMap = schemaMap;
        }
        return productBean;
    }
    public String getIconUrl() { return iconUrl; }
    public String getUuid() { return uuid; }
    public int getAccessType() { return accessType; }
    public String getCommunicationId() { return communicationId; }
    public String getNodeId() { return nodeId; }
    public boolean isCloudOnline() { return isCloudOnline; }
    public boolean isMatter() { return isMatter; }
    public boolean isTripartiteMatter() { return isTripartiteMatter; }
    public boolean getIsLocalOnline() { return isLocalOnline; }
    public HgwBean getHgwBean() { return hgwBean; }
    public Map<String, Object> getMeta() { return meta; }

    /** The schema as the JSON array of its data points. */
    public String getSchema() {
        return new com.google.gson.Gson().toJson(schemaMap.values());
    }

    /** The product: com.calverex.smart.sdk.bean.ProductBean, under the name the app's code uses. */
    public static class ProductBean extends com.calverex.smart.sdk.bean.ProductBean {
    }

    /** The product's standard functions: its category and the standard codes mapped onto dp ids. */
    public static class ProductStandardConfig implements Serializable {
        public String category;
        public List<FunctionSchema> functionSchemaList = new ArrayList<>();

        public String getCategory() { return category; }
        public List<FunctionSchema> getFunctionSchemaList() { return functionSchemaList; }
    }

    public static class FunctionSchema implements Serializable {
        public String standardCode;
        /** JSON of the value's property, as SchemaBean.property. */
        public String valueRange;
        /** code -> dp id. */
        public Map<String, Integer> relationDpIdMaps = new HashMap<>();

        public String getStandardCode() { return standardCode; }
        public String getValueRange() { return valueRange; }
        public Map<String, Integer> getRelationDpIdMaps() { return relationDpIdMaps; }
    }
}
