/*
 * Immutable record of one operationally connected device. Its public final fields are set once in
 * the constructor, and toString prints all five for logging.
 */
package com.calverex.sdk.matter.presenter.connect.bean;

/**
 * A device with an operational connection: its fabric, node, connection pointer, operational
 * instance name and, when known, its devId.
 */
public class ConnectedNode {
    public final long fabricId;
    public final long nodeId;
    /**
     * A pointer of 0 is what ThingMatterCredentials.sessionExpired treats as holding no session.
     */
    public final long devicePointer;
    public final String operationalDeviceName;
    public final String devId;

    public ConnectedNode(long fabricId, long nodeId, long devicePointer, String operationalDeviceName, String devId) {
        this.fabricId = fabricId;
        this.nodeId = nodeId;
        this.devicePointer = devicePointer;
        this.operationalDeviceName = operationalDeviceName;
        this.devId = devId;
    }

    @Override
    public String toString() {
        return "ConnectedNode{fabricId=" + fabricId + ", nodeId=" + nodeId + ", devicePointer=" + devicePointer
                + ", operationalDeviceName='" + operationalDeviceName + "', devId='" + devId + "'}";
    }
}
