package com.calverex.sdk.home.bean;

/**
 * One entry of the cloud's answer to a device relation change of a room.
 */
public class RoomDeviceResponseBean {
}
