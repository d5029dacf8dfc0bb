// Stand-in for the Tuya device SDK's IGetDataPointStatCallback: a callback type ITuyaDevice names; the stand-in devices do not call it.
package com.tuya.smart.android.device.api;

public interface IGetDataPointStatCallback {
}
