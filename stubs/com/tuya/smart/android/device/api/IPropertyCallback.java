// Stand-in for the Tuya device SDK's IPropertyCallback: a callback type ITuyaDevice names; the stand-in devices do not call it.
package com.tuya.smart.android.device.api;

public interface IPropertyCallback<T> {
}
