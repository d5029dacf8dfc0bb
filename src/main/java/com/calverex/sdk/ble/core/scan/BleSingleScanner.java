/*
 * Keeps one process-wide BLE scan request and forwards parsed devices to a single
 * BlueScanResponse. startScanWith stores the setting and listener, applies the setting's timeout
 * to the shared request, clears the de-duplication list and registers the request with
 * ThingBleScanner. Each found advertisement goes through dealWithDevice: it passes the repeat
 * filter only once per search-result id, is parsed only when the setting includes ScanType.SINGLE,
 * and reaches onResult only if parsing succeeds. stopScan drops the listener before unregistering,
 * so late callbacks are ignored. scanSetting is read on every device callback, so startScanWith
 * must run before any device arrives.
 */
package com.calverex.sdk.ble.core.scan;

import com.calverex.sdk.ble.core.BleProtocolInit;
import com.calverex.sdk.ble.core.bean.BLEScanDevBean;
import com.calverex.sdk.ble.utils.BLog;
import com.calverex.sdk.blescan.FilterTypeEnum;
import com.calverex.sdk.blescan.LeScanResponse;
import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.blescan.ScanRequest;
import com.calverex.sdk.blescan.ThingBleScanner;
import com.calverex.sdk.bluetooth.ScanDevBeanParser;
import com.calverex.sdk.bluetooth.ScanRecordUtil;
import com.calverex.smart.android.ble.api.LeScanSetting;
import com.calverex.smart.android.ble.api.ScanType;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BleSingleScanner {
    private static final String TAG = "";
    private static final int TIME_OUT_SCAN = 30000;
    private BlueScanResponse bleScanResponse;
    /**
     * Search-result ids already reported in the current scan. The list is only consulted when
     * repeat filtering is on, and it is emptied by both startScanWith and stopScan.
     */
    private final CopyOnWriteArrayList<String> mAlwaysScanDevices;
    private LeScanSetting scanSetting;
    /**
     * The TIME_OUT_SCAN duration is only an initial value; startScanWith overwrites it with the
     * setting's timeout.
     */
    private final ScanRequest request = new ScanRequest.Builder().setType(FilterTypeEnum.ADD).setDuration(TIME_OUT_SCAN).setTag("BleSingleScanner").setResponse(new LeScanResponse() {
        public void onDeviceFounded(ScanLeBean scanLeBean) {
            BleSingleScanner.this.dealWithDevice(scanLeBean);
        }

        // Cancellation is reported as "SCAN_CANCEL" and a normal or failed stop as
        // "SCAN_TIMEOUT_OR_ERROR". Both are skipped when stopScan has already cleared the
        // listener.
        public void onScanCancel() {
            BLog.i("", "onScanCancel() called");
            if (BleSingleScanner.this.bleScanResponse != null) {
                BleSingleScanner.this.bleScanResponse.onScanStop("SCAN_CANCEL");
            }
        }

        public void onScanStart() {
            BLog.d("", "onScanStart() called");
            if (BleSingleScanner.this.bleScanResponse != null) {
                BleSingleScanner.this.bleScanResponse.onScanStart();
            }
        }

        public void onScanStop() {
            BLog.i("", "onScanStop() called");
            if (BleSingleScanner.this.bleScanResponse != null) {
                BleSingleScanner.this.bleScanResponse.onScanStop("SCAN_TIMEOUT_OR_ERROR");
            }
        }
    }).build();

    /**
     * Holder idiom: the JVM creates the instance only when this class is first initialized, on the
     * first getInstance call, and class initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        private static final BleSingleScanner instance = new BleSingleScanner();

        private InstanceHolder() {
        }

        public static BleSingleScanner getInstance2() {
            return instance;
        }
    }

    /**
     * Returns true if any entry in the setting's scan type list is SINGLE. An empty list means no
     * device is ever reported.
     */
    private boolean containSingleBle() {
        Iterator it = this.scanSetting.getScanTypeList().iterator();
        while (it.hasNext()) {
            if (((ScanType) it.next()) == ScanType.SINGLE) {
                return true;
            }
        }
        return false;
    }

    private void dealWithDevice(ScanLeBean scanLeBean) {
        // Locking on the class makes the contains-then-add in deviceNeedDeal atomic. Without it,
        // two callbacks with the same id could both pass the filter.
        synchronized (BleSingleScanner.class) {
            if (deviceNeedDeal(scanLeBean)) {
                if (containSingleBle()) {
                    // The parser may return null. That record is then dropped silently, but its id
                    // has already been added to the seen list.
                    BLEScanDevBean scanDevBean = ScanDevBeanParser.parse(scanLeBean.name, scanLeBean.address, scanLeBean.rssi, scanLeBean.scanRecord);
                    if (scanDevBean != null && this.bleScanResponse != null) {
                        BLog.i("", "onScanDeviceFound isShare = " + scanDevBean.isShare + ", isBind = " + scanDevBean.isBind + ",uuid = " + scanDevBean.devUuId + ", type =" + scanDevBean.deviceType + ", mac = " + scanDevBean.address);
                        this.bleScanResponse.onResult(scanDevBean);
                    }
                }
            }
        }
    }

    /**
     * With repeat filtering off, every advertisement passes. With it on, only the first record for
     * each search-result id passes, and records with no scan bytes are always dropped.
     */
    private boolean deviceNeedDeal(ScanLeBean scanLeBean) {
        if (!this.scanSetting.isRepeatFilter()) {
            return true;
        }
        String generateSearchResultId = generateSearchResultId(scanLeBean.scanRecord);
        if (generateSearchResultId == null || this.mAlwaysScanDevices.contains(generateSearchResultId)) {
            return false;
        }
        this.mAlwaysScanDevices.add(generateSearchResultId);
        return true;
    }

    /**
     * Null scan bytes give a null id, which deviceNeedDeal treats as "do not report".
     */
    private String generateSearchResultId(byte[] bytes) {
        if (bytes != null) {
            return ScanRecordUtil.toSearchResultId(bytes);
        }
        return null;
    }

    public static BleSingleScanner getInstance() {
        return InstanceHolder.getInstance2();
    }

    public void startScanWith(LeScanSetting leScanSetting, BlueScanResponse blueScanResponse) {
        this.scanSetting = leScanSetting;
        this.bleScanResponse = blueScanResponse;
        // The same request object is reused for every scan, so its duration is overwritten here
        // before it is registered again.
        this.request.setDuration(leScanSetting.getTimeout());
        // Clearing the list lets devices seen in an earlier scan be reported again in this one.
        this.mAlwaysScanDevices.clear();
        BLog.d("", "startScanWith startScanWith: request = " + this.request);
        ThingBleScanner.newInstance(BleProtocolInit.getInstance().getContext()).addScanRequest(this.request);
    }

    public void stopScan() {
        // Clearing the listener first means callbacks such as onScanCancel fired during removal
        // reach no one.
        this.bleScanResponse = null;
        this.mAlwaysScanDevices.clear();
        BLog.d("", "stopScan");
        ThingBleScanner.newInstance(BleProtocolInit.getInstance().getContext()).removeScanRequest(this.request);
    }

    private BleSingleScanner() {
        this.mAlwaysScanDevices = new CopyOnWriteArrayList<>();
    }
}
