package com.calverex.sdk.matterlib;

import com.calverex.sdk.blescan.ScanLeBean;

/**
 * Hears a BLE scan for a Matter device find it, or fail or time out.
 */
public interface DeviceScanCallback {
    void onDeviceFound(ScanLeBean scanLeBean);

    void onScanFailed(int errorCode);
}
