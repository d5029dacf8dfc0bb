/*
 * Plain holder linking a standard code to a data point's code and id.
 */
package com.tuya.smart.sdk.centralcontrol.api.bean;

/**
 * A standard function's code and the device data point (code and id) that carries it.
 */
public class DpIdCodeBean {
    public String standardCode;
    public String dpCode;
    public String dpId;
}
