/*
 * The scenes ITuyaLightDevice.scene accepts, one per preset.
 */
package com.tuya.smart.sdk.centralcontrol.api.constants;

/**
 * The preset scenes of a light.
 */
public enum LightScene {
    SCENE_GOODNIGHT,

    SCENE_WORK,

    SCENE_READ,

    SCENE_CASUAL
}
