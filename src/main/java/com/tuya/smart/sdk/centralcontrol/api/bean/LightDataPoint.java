/*
 * Mutable state of a light, returned by ITuyaLightDevice.getLightDataPoint and passed to
 * ILightListener.onDpUpdate; fields are public and unchecked.
 */
package com.tuya.smart.sdk.centralcontrol.api.bean;

import com.tuya.smart.sdk.centralcontrol.api.constants.LightMode;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData;

/**
 * A light's state: brightness and colour temperature in percent, colour with s and v in percent.
 */
public class LightDataPoint {
    public boolean powerSwitch;
    public LightMode workMode;
    public int brightness;
    public int colorTemperature;
    /**
     * Null until set, like workMode and scene.
     */
    public LightColourData colorHSV;
    public LightScene scene;
}
