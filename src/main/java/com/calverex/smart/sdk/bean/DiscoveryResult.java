/*
 * Describes a discovered Matter device with public fields. It has separate slots for BLE details
 * (bleResult) and mDNS details (mdnsResult) beside a discoveryType value, and nothing in this
 * class enforces that they agree.
 */
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.io.Serializable;

public class DiscoveryResult implements Serializable {
    public DiscoveryType discoveryType;
    public long nodeId;
    public MatterDeviceTypeEnum deviceType;
    public BleDiscoveryResult bleResult;
    public MatterDiscoveryInfo mdnsResult;
    public String thingProductId;
    public int accessType;
    public boolean isThingMatter;
    public static class BleDiscoveryResult implements Serializable{
        public EstablishResult establishResult;
        public int discriminator;
        public UuidInfo uuidInfo;
        public int connectionId;

        /**
         * Only connectionId is set here; establishResult and uuidInfo stay null and discriminator
         * stays 0 until assigned.
         */
        public BleDiscoveryResult(int connectionId) {
            this.connectionId = connectionId;
        }
    }

    @Override
    public String toString() {
        return "DiscoveryResult{" +
                "discoveryType=" + discoveryType +
                ", nodeId=" + nodeId +
                ", bleResult=" + bleResult +
                ", mdnsResult=" + mdnsResult +
                ", thingProductId=" + thingProductId +
                ", accessType=" + accessType +
                '}';
    }

    /**
     * Distinct from ConnectResult.DiscoveryType even though the constants are identical.
     */
    public enum DiscoveryType {
        BLE,
        MDNS
    }
}
