package com.calverex.sdk.home.bean;

/**
 * One entry of the cloud's answer to a device sort of a home.
 */
public class DeviceSortResponseBean {
}
