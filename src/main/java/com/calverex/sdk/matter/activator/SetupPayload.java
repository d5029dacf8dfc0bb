/*
 * Holds the fields decoded from a Matter setup code, such as vendor and product ids, PIN code,
 * discriminator and discovery capabilities, plus an optional gateway id. It is a plain
 * Serializable value object with public fields.
 */
package com.calverex.sdk.matter.activator;

import com.calverex.smart.sdk.bean.MatterQrCodeInfo;
import com.calverex.smart.sdk.enums.DiscoveryCapability;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SetupPayload implements Serializable {
    public Discriminator discriminator;
    public Map<Integer, MatterQrCodeInfo> optionalQrCodeInfoMap;
    public int vendorId;
    public int productId;
    public long setupPinCode;
    public int version;
    /**
     * Starts as an empty set, so it is never null unless a caller assigns null.
     */
    public Set<DiscoveryCapability> discoveryCapabilities = new HashSet<>();
    public int commissioningFlow;
    public String gwId;

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    @Override
    public String toString() {
        return "SetupPayload{" +
                "version=" + version +
                ", vendorId=" + vendorId +
                ", productId=" + productId +
                ", setupPinCode=" + setupPinCode +
                ", optionalQrCodeInfoMap=" + optionalQrCodeInfoMap +
                ", discoveryCapabilities=" + discoveryCapabilities +
                ", discriminator=" + discriminator +
                ", gwId='" + gwId + '\'' +
                ", commissioningFlow=" + commissioningFlow +
                '}';
    }

    /**
     * Also Serializable, so it can be written out along with the enclosing payload.
     */
    public static class Discriminator implements Serializable {
        public boolean shortDiscriminator;
        public int value;

    }
}
