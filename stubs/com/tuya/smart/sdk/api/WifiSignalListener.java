// Stand-in for the Tuya device SDK's WifiSignalListener: a listener type ITuyaDevice names; the stand-in devices do not call it.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
}
