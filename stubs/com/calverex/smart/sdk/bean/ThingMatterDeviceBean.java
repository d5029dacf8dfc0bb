// Stand-in for the device-cloud SDK's ThingMatterDeviceBean: what the SDK keeps of a paired Matter device: its
// device id, fabric and node, product, network type and how it is reached.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.io.Serializable;

public class ThingMatterDeviceBean implements Serializable {
    private String devId;
    private long fabricId;
    private long nodeId;
    private String thingProductId;
    private String parentDevId;
    private String matterDevUuid;
    /** 0 for the vendor's own Matter devices, any other value for third-party ones. */
    private int accessType;
    private boolean control;
    private boolean tripartiteOrThingWiFi;
    private MatterDeviceTypeEnum deviceTypeEnum;

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public long getFabricId() { return fabricId; }
    public void setFabricId(long fabricId) { this.fabricId = fabricId; }
    public long getNodeId() { return nodeId; }
    public void setNodeId(long nodeId) { this.nodeId = nodeId; }
    public String getThingProductId() { return thingProductId; }
    public void setThingProductId(String thingProductId) { this.thingProductId = thingProductId; }
    public String getParentDevId() { return parentDevId; }
    public void setParentDevId(String parentDevId) { this.parentDevId = parentDevId; }
    public String getMatterDevUuid() { return matterDevUuid; }
    public void setMatterDevUuid(String matterDevUuid) { this.matterDevUuid = matterDevUuid; }
    public int getAccessType() { return accessType; }
    public void setAccessType(int accessType) { this.accessType = accessType; }
    public boolean isControl() { return control; }
    public void setControl(boolean control) { this.control = control; }
    public boolean isTripartiteOrThingWiFi() { return tripartiteOrThingWiFi; }
    public void setTripartiteOrThingWiFi(boolean tripartiteOrThingWiFi) { this.tripartiteOrThingWiFi = tripartiteOrThingWiFi; }
    public MatterDeviceTypeEnum getDeviceTypeEnum() { return deviceTypeEnum; }
    public void setDeviceTypeEnum(MatterDeviceTypeEnum deviceTypeEnum) { this.deviceTypeEnum = deviceTypeEnum; }

    /** A device of the vendor's own (access type 0), as opposed to a third-party Matter device. */
    public boolean isThingMatter() {
        return accessType == 0;
    }
}
