// Stand-in for the device-cloud SDK's IThingConnectDeviceCallback: the callback of a Matter device connection (the built code only hands it on).
package com.calverex.smart.sdk.api;

public interface IThingConnectDeviceCallback {
}
