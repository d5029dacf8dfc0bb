/*
 * An immutable record of the name, addresses and port that a commissioned device reported.
 * toString prints every field for logging.
 */
package com.calverex.sdk.matterlib;

/**
 * The operational address a commissioned device reported, kept so its first resolve needs no
 * DNS-SD query.
 */
public class MatterDeviceAddress {
    public final String serviceName;
    public final String ipAddress;
    public final String hostAddress;
    /**
     * Set once in the constructor and not validated.
     */
    public final int port;

    public MatterDeviceAddress(String serviceName, String ipAddress, String hostAddress, int port) {
        this.serviceName = serviceName;
        this.ipAddress = ipAddress;
        this.hostAddress = hostAddress;
        this.port = port;
    }

    /**
     * Strings are quoted and the port is not, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "MatterDeviceAddress{serviceName='" + serviceName + "', ipAddress='" + ipAddress
                + "', hostAddress='" + hostAddress + "', port=" + port + '}';
    }
}
