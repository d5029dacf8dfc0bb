/*
 * Wraps the system BLE scanner behind one shared ScanCallback, forwarding each result and failure
 * to whatever ScanResultCallback is set at that moment. startScan and stopScan are synchronized
 * and guarded by a scanning flag, so repeated starts never register the callback twice. The
 * scanner is looked up through the application's BluetoothManager on each use.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.calverex.smart.android.base.ThingSmartSdk;

/**
 * The phone's BLE scanner for Matter advertisements, with one result callback.
 */
public enum MatterBleScanner {
    INSTANCE;

    public interface ScanResultCallback {
        void onScanResult(boolean result, ScanRecord advertisementData, BluetoothDevice device);

        void onScanFailed(int errorCode);
    }

    /**
     * Volatile because results arrive on the Bluetooth callback thread while setScanCallback runs
     * elsewhere.
     */
    private volatile ScanResultCallback scanCallback;
    /**
     * Guarded by this object's lock; true from a successful startScan until stopScan or a scan
     * failure.
     */
    private boolean scanning;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Read once into a local, so a concurrent setScanCallback(null) can't clear it between
            // the check and the call.
            ScanResultCallback current = scanCallback;
            if (current != null) {
                // The result flag passed on here is always true.
                current.onScanResult(true, result.getScanRecord(), result.getDevice());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            synchronized (MatterBleScanner.this) {
                // A failed scan is no longer running, so clearing the flag lets the next startScan
                // try again.
                scanning = false;
            }
            ScanResultCallback current = scanCallback;
            if (current != null) {
                current.onScanFailed(errorCode);
            }
        }
    };

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) ThingSmartSdk.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void setScanCallback(ScanResultCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Throws IllegalStateException without a BLE scanner (Bluetooth off or absent).
     */
    public synchronized void startScan() {
        // A second start while scanning does nothing; results go to whichever callback was set
        // last.
        if (scanning) {
            return;
        }
        // scanner() throws before the flag is set, so a failed start leaves scanning false.
        scanner().startScan(callback);
        scanning = true;
    }

    public synchronized void stopScan() {
        if (!scanning) {
            return;
        }
        // Cleared before the call, so the state reads stopped even when stopScan throws.
        scanning = false;
        try {
            scanner().stopScan(callback);
        } catch (RuntimeException e) {
            // Bluetooth went off meanwhile: the scan has stopped with it.
        }
    }

    /**
     * Throws IllegalStateException without a BLE scanner (Bluetooth off or absent).
     */
    public BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("Bluetooth LE scanner unavailable");
        }
        return scanner;
    }
}
