/*
 * Switches one data point by its code and reports every switch's on or off state keyed by code.
 */
package com.tuya.smart.sdk.centralcontrol.api;

import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Map;

/**
 * A standard switch device: its switch_* data points.
 */
public interface ITuyaSwitchDevice extends ITuyaBaseDevice {
    void controlSwitch(String dpCode, boolean isOn, IResultCallback callback);

    Map<String, Boolean> getSwitches();
}
