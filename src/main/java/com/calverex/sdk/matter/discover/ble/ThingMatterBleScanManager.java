/*
 * Runs the phone's BLE scan for Matter commissioning advertisements through MatterBleScanner's
 * scanner but with its own callback. Each result is parsed from the Matter service data; ones that
 * parse are wrapped with the device and raw record and passed to the listener set at that moment.
 * startScan and stopScan are synchronized, guard a scanning flag, and swap or clear the listener,
 * which is how DiscoveryDeviceManager starts a new search or silences an old one.
 */
package com.calverex.sdk.matter.discover.ble;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.discover.BluetoothHelper;
import com.calverex.sdk.matter.discover.MatterBleScanner;
import com.calverex.sdk.matter.discover.ble.bean.ThingMatterLeBean;
import com.calverex.smart.android.common.utils.L;

/**
 * Scans for Matter devices' BLE commissioning advertisements and hands each on as a ScanLeBean
 * whose parse object is the advertisement read into a ThingMatterLeBean.
 */
public enum ThingMatterBleScanManager {
    INSTANCE;

    private static final String TAG = "thing_matter ThingMatterBleScanManager";
    private static final ParcelUuid MATTER_SERVICE = ParcelUuid.fromString(BluetoothHelper.CHIP_UUID);
    private static final ParcelUuid THING_SERVICE = ParcelUuid.fromString(BluetoothHelper.THING_CHIP_UUID);

    public interface ScanListener {
        void onScanResult(ScanLeBean scanLeBean);

        void onScanFailed(int errorCode);
    }

    /**
     * Volatile because the scan callback reads it on the Bluetooth thread while start and stop set
     * it elsewhere.
     */
    private volatile ScanListener listener;
    private boolean scanning;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanListener current = listener;
            ScanRecord record = result.getScanRecord();
            // Results without a scan record, or arriving after stopScan cleared the listener, are
            // dropped.
            if (current == null || record == null) {
                return;
            }
            ThingMatterLeBean leBean = parse(record);
            // Advertisements without valid Matter service data go no further.
            if (leBean == null) {
                return;
            }
            ScanLeBean scanLeBean = new ScanLeBean();
            scanLeBean.device = result.getDevice();
            scanLeBean.scanRecord = record.getBytes();
            scanLeBean.parseObject = leBean;
            current.onScanResult(scanLeBean);
        }

        @Override
        public void onScanFailed(int errorCode) {
            L.w(TAG, "scan failed " + errorCode);
            synchronized (ThingMatterBleScanManager.this) {
                scanning = false;
            }
            ScanListener current = listener;
            if (current != null) {
                current.onScanFailed(errorCode);
            }
        }
    };

    /**
     * Throws IllegalStateException without a BLE scanner (Bluetooth off or absent).
     */
    public synchronized void startScan(ScanListener listener) {
        // The listener is replaced even while a scan runs, so a new search takes over the same
        // system scan without restarting it.
        this.listener = listener;
        if (!scanning) {
            // The scanner throws when Bluetooth is off, before scanning is set, so the flag stays
            // false after a failed start.
            MatterBleScanner.INSTANCE.scanner().startScan(callback);
            scanning = true;
        }
    }

    public synchronized void stopScan() {
        // Clearing the listener first silences results still queued on the Bluetooth thread.
        listener = null;
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            MatterBleScanner.INSTANCE.scanner().stopScan(callback);
        } catch (RuntimeException e) {
            L.w(TAG, "stopScan: " + e);
        }
    }

    /**
     * The Matter service data: opcode (0 or 1), 12-bit discriminator (little-endian, upper 4 bits the
     * version), vendor id, product id; null for other advertisements.
     */
    static ThingMatterLeBean parse(ScanRecord record) {
        byte[] data = record.getServiceData(MATTER_SERVICE);
        // Needs at least 7 bytes: the opcode, then two bytes each of discriminator, vendor id and
        // product id.
        if (data == null || data.length < 7 || (data[0] != 0 && data[0] != 1)) {
            return null;
        }
        ThingMatterLeBean bean = new ThingMatterLeBean();
        // Example: data[1] 0x34 and data[2] 0xF2 make 0xF234, and the mask keeps 0x234, that is
        // 564.
        bean.discriminator = ((data[1] & 0xFF) | ((data[2] & 0xFF) << 8)) & 0x0FFF;
        // Little-endian: data[3] 0xF1 and data[4] 0xFF give vendor id 0xFFF1.
        bean.vendorId = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
        bean.productId = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8);
        // Thing-made when the Thing service shows up either as service data or among the
        // advertised service UUIDs.
        bean.thingMatter = record.getServiceData(THING_SERVICE) != null
                || (record.getServiceUuids() != null && record.getServiceUuids().contains(THING_SERVICE));
        return bean;
    }
}
