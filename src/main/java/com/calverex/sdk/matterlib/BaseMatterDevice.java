/*
 * Holds only the devId, fixed at construction, by which subclasses identify their device.
 */
package com.calverex.sdk.matterlib;

/**
 * A Matter device the plugin hands out, by its devId.
 */
public abstract class BaseMatterDevice {
    protected final String devId;

    protected BaseMatterDevice(String devId) {
        this.devId = devId;
    }

}
