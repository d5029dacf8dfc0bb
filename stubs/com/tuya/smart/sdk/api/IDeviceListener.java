// Stand-in for the Tuya device SDK's IDeviceListener: a listener type ITuyaDevice names; the stand-in devices do not call it.
package com.tuya.smart.sdk.api;

public interface IDeviceListener {
}
