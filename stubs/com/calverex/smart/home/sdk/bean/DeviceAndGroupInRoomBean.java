// Stand-in for the device-cloud SDK's DeviceAndGroupInRoomBean: a bean of a cloud answer or request; the SDK parts read none of its members.
package com.calverex.smart.home.sdk.bean;

public class DeviceAndGroupInRoomBean {
}
