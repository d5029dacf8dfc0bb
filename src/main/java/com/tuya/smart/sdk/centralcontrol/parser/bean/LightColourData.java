/*
 * Plain bean with getters and setters, so fastjson can read and write it in DpCodeConverter; every
 * field starts at 0.
 */
package com.tuya.smart.sdk.centralcontrol.parser.bean;

/**
 * A colour as hue, saturation and value ({"h":..,"s":..,"v":..}).
 */
public class LightColourData {
    private int h;
    private int s;
    private int v;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
}
