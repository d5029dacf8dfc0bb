/*
 * Extends ITuyaDevice with a standard-code map of data point values and a standard-device flag.
 */
package com.tuya.smart.sdk.centralcontrol.api;

import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * A device controlled through the standard instruction set: its data points keyed by standard code.
 */
public interface ITuyaBaseDevice extends ITuyaDevice {
    Map<String, Object> getDataPoints();

    boolean isStandard();
}
