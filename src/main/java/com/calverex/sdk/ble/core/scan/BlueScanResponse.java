/*
 * A listener interface whose three methods are all abstract, so every implementer must handle
 * start, results and stop.
 */
package com.calverex.sdk.ble.core.scan;

import com.calverex.sdk.ble.core.bean.BLEScanDevBean;

/**
 * What a BleSingleScanner scan reports: its start, each device found, its end (with the reason).
 */
public interface BlueScanResponse {
    void onScanStart();

    void onResult(BLEScanDevBean bean);

    void onScanStop(String reason);
}
