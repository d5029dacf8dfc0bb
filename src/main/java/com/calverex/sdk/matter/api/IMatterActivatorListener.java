/*
 * Success brings the activated device's DeviceBean; failure brings a string error code and
 * message.
 */
package com.calverex.sdk.matter.api;

import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * The end of a Matter device's cloud activation.
 */
public interface IMatterActivatorListener {
    void onActivatorSuccess(DeviceBean deviceBean);

    void onError(String errorCode, String errorMessage);
}
