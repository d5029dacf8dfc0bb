/*
 * Receives a firmware-info result: a DeviceFirmwareInfo list on success, else error code and
 * message.
 */
package com.calverex.smart.sdk.api;

import com.calverex.smart.device.bean.DeviceFirmwareInfo;

import java.util.List;

public interface IFirmwareInfoCallback {
    void onSuccess(List<DeviceFirmwareInfo> deviceFirmwareInfoList);
    void onFailure(String errorCode, String errorMessage);
}
