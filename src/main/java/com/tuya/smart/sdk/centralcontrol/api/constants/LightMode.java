/*
 * The three work modes a light can be switched into by workMode.
 */
package com.tuya.smart.sdk.centralcontrol.api.constants;

/**
 * A light's work mode (work_mode "white", "colour", "scene").
 */
public enum LightMode {
    MODE_WHITE,

    MODE_COLOUR,

    MODE_SCENE
}
