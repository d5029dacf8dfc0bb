/*
 * Plain record of a device connection, with public mutable fields and no accessors. Callers read
 * and write the fields directly, and toString prints most of them for logging.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.io.Serializable;

public class ConnectResult implements Serializable {
    public DiscoveryType discoveryType;
    public String ipAddress;
    public int port;
    public String uuid;
    public String thingProductId;
    public int accessType;
    public long nodeId;
    public MatterDeviceTypeEnum typeEnum;
    public String gwId;
    public boolean isThingMatter;
    @Override
    public String toString() {
        return "ConnectResult{" +
                "discoveryType=" + discoveryType +
                ", ipAddress='" + ipAddress + '\'' +
                ", port=" + port +
                ", uuid='" + uuid + '\'' +
                ", thingProductId='" + thingProductId + '\'' +
                ", accessType=" + accessType +
                ", nodeId=" + nodeId +
                ", typeEnum=" + typeEnum +
                ", gwId='" + gwId + '\'' +
                '}';
    }

    /**
     * A separate type from DiscoveryResult.DiscoveryType despite having the same constants, so
     * converting between them needs a mapping such as valueOf(other.name()).
     */
    public enum DiscoveryType {
        BLE,
        MDNS
    }
}
