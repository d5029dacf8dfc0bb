// Stand-in for the device-cloud SDK's MatterDiscoveryInfo: what an mDNS (DNS-SD) discovery found of a Matter device.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class MatterDiscoveryInfo implements Serializable {
    public String ipAddress;
    public int port;
    public int discriminator;
    public int vendorId;
    public int productId;
    /** The commissioning mode the device advertises (0 none, 1 basic, 2 enhanced). */
    public int commissioningMode;
    public String rotatingDeviceIdentifier;
    /** The rotating identifier in the device-cloud vendor's own format, when the device advertises one. */
    public String thingRotatingDeviceIdentifier;
    public UuidInfo uuidInfo;
    public EstablishResult establishResult;

    /** Whether the device is open for commissioning by the enhanced method (a window opened by an admin). */
    public boolean isEnhanceCommissioningMethod() {
        return commissioningMode == 2;
    }
}
