/*
 * Six light type constants; declaration order sets each ordinal, with DEFAULT as 0.
 */
package com.tuya.smart.sdk.centralcontrol.api.constants;

public enum LightType {
    DEFAULT,

    TYPE_C,

    TYPE_CW,

    TYPE_RGB,

    TYPE_RGBC,

    TYPE_RGBCW
}
