// Stand-in for the device SDK's BLE scan library: what one scan request is told.
package com.calverex.sdk.blescan;

public interface LeScanResponse {
    void onDeviceFounded(ScanLeBean scanLeBean);

    void onScanCancel();

    void onScanStart();

    void onScanStop();
}
