// Stand-in for the Tuya device SDK's ITuyaDeviceUpgradeStatusCallback: a listener type ITuyaDevice names; the stand-in devices do not call it.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaDeviceUpgradeStatusCallback {
}
