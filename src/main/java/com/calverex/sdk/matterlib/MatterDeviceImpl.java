/*
 * Everything except the constructor comes from BaseMatterDevice. Here the devId is only passed on.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.api.IThingMatterDevice;

/**
 * A paired Matter device, by its devId.
 */
public class MatterDeviceImpl extends BaseMatterDevice implements IThingMatterDevice {
    public MatterDeviceImpl(String devId) {
        super(devId);
    }
}
