// Stand-in for the Tuya device SDK's IWarningMsgListener: a listener type ITuyaDevice names; the stand-in devices do not call it.
package com.tuya.smart.home.sdk.api;

public interface IWarningMsgListener {
}
