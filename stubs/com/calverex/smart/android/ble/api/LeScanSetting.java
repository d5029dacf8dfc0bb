// Stand-in for the device-cloud SDK's LeScanSetting (see ThingHomeSdk.kt): the settings of a BLE scan.
package com.calverex.smart.android.ble.api;

import java.util.ArrayList;
import java.util.List;

public class LeScanSetting {
    public final long timeout;
    public final List<ScanType> scanTypes;

    /** Each advertiser is reported once per scan. */
    private final boolean repeatFilter = true;

    public List<ScanType> getScanTypeList() { return scanTypes; }
    public long getTimeout() { return timeout; }
    public boolean isRepeatFilter() { return repeatFilter; }

    private LeScanSetting(Builder builder) {
        timeout = builder.timeout;
        scanTypes = builder.scanTypes;
    }

    public static class Builder {
        private long timeout = 40000;
        private final List<ScanType> scanTypes = new ArrayList<>();

        public Builder setTimeout(long timeout) { this.timeout = timeout; return this; }
        public Builder addScanType(ScanType type) { scanTypes.add(type); return this; }
        public LeScanSetting build() { return new LeScanSetting(this); }
    }
}
