/*
 * A mutable holder with no checks. Both fields start null until their setters run.
 */
package com.calverex.smart.android.blemesh.bean;

/**
 * A linkage condition as it is written to a mesh device: the publish address it is sent to and the
 * encoded condition bytes.
 */
public class ConditionLinkageData {
    private String pubAddress;
    private byte[] dataBytes;

    public String getPubAddress() {
        return pubAddress;
    }

    public void setPubAddress(String pubAddress) {
        this.pubAddress = pubAddress;
    }

    /**
     * Returns the stored array itself, so writes to it change this holder's data.
     */
    public byte[] getDataBytes() {
        return dataBytes;
    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }
}
