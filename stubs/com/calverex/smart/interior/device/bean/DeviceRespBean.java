// Stand-in for the device-cloud SDK's DeviceRespBean: a device as the cloud sent it: its ids, product, Matter uuid and
// access type, local key, location, the device it communicates through and its parent in the device topology.
package com.calverex.smart.interior.device.bean;

import java.util.HashMap;
import java.util.Map;

public class DeviceRespBean {
    public String devId;
    public String productId;
    public String uuid;
    public String localKey;
    /** 0 for the vendor's own Matter devices, any other value for third-party ones. */
    public int accessType;
    public boolean matter;
    public String lat;
    public String lon;
    public Communication communication = new Communication();
    public DeviceTopoMoudle deviceTopo;
    /** Extra attributes the cloud keeps for the device. */
    public Map<String, Object> meta = new HashMap<>();

    public String getDevId() { return devId; }
    public String getProductId() { return productId; }
    public String getUuid() { return uuid; }
    public String getLocalKey() { return localKey; }
    public int getAccessType() { return accessType; }
    public boolean isMatter() { return matter; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public Communication getCommunication() { return communication; }
    public DeviceTopoMoudle getDeviceTopo() { return deviceTopo; }
    public Map<String, Object> getMeta() { return meta; }

    /** The device messages to this one go through (itself, or its gateway). */
    public static class Communication {
        public String communicationNode;

        public String getCommunicationNode() { return communicationNode; }
    }

    public static class DeviceTopoMoudle {
        public String parentDevId;

        public String getParentDevId() { return parentDevId; }
    }
}
