// Stand-in for the device-cloud SDK's OperationalFabricInfo: one fabric a Matter device belongs to, as its
// operational-credentials cluster reports it, and whether it is the fabric the device was read through.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class OperationalFabricInfo implements Serializable {
    public byte[] rootPublicKey;
    public Integer vendorId;
    public Long fabricId;
    public Long nodeId;
    public String label;
    public Integer fabricIndex;
    public boolean isCurrent;

    public OperationalFabricInfo(byte[] rootPublicKey, Integer vendorId, Long fabricId, Long nodeId, String label,
                                 Integer fabricIndex) {
        this.rootPublicKey = rootPublicKey;
        this.vendorId = vendorId;
        this.fabricId = fabricId;
        this.nodeId = nodeId;
        this.label = label;
        this.fabricIndex = fabricIndex;
    }
}
