/*
 * Controls a light through the standard functions: each setter sends one change and reports
 * through its IResultCallback, getLightDataPoint gives the current state as a LightDataPoint, and
 * registerLightListener receives later changes.
 */
package com.tuya.smart.sdk.centralcontrol.api;

import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightMode;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightType;

/**
 * A standard light: power, mode, brightness, colour temperature, colour and scenes, in percent.
 */
public interface ITuyaLightDevice extends ITuyaBaseDevice {
    void powerSwitch(boolean power, IResultCallback callback);

    void workMode(LightMode workMode, IResultCallback callback);

    void brightness(int brightness, IResultCallback callback);

    void colorTemperature(int temperature, IResultCallback callback);

    /**
     * Takes the same h, s, v trio that LightColourData holds.
     */
    void colorHSV(int h, int s, int v, IResultCallback callback);

    void scene(LightScene scene, IResultCallback callback);

    LightDataPoint getLightDataPoint();

    LightType lightType();

    void registerLightListener(ILightListener listener);
}
