// Stand-in for the device SDK's BLE scan library: one LE scan of the phone's Bluetooth adapter
// (android.bluetooth.le) shared by the scan requests added; each request hears every advertisement
// until its duration ends (onScanStop) or it is removed (onScanCancel). A scan that cannot start or
// fails stops its requests.
package com.calverex.sdk.blescan;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThingBleScanner {
    private static ThingBleScanner instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** request -> its timeout */
    private final Map<ScanRequest, Runnable> requests = new ConcurrentHashMap<>();
    private BluetoothLeScanner scanner;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanLeBean bean = new ScanLeBean(result.getDevice().getName(), result.getDevice().getAddress(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            bean.device = result.getDevice();
            for (ScanRequest request : requests.keySet()) {
                request.response.onDeviceFounded(bean);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            for (ScanRequest request : requests.keySet()) {
                end(request, false);
            }
        }
    };

    private ThingBleScanner(Context context) {
        this.context = context;
    }

    public static synchronized ThingBleScanner newInstance(Context context) {
        if (instance == null) instance = new ThingBleScanner(context.getApplicationContext());
        return instance;
    }

    @SuppressWarnings("MissingPermission")
    public synchronized void addScanRequest(ScanRequest request) {
        if (requests.containsKey(request)) end(request, true);
        Runnable timeout = () -> end(request, false);
        requests.put(request, timeout);
        request.response.onScanStart();
        if (scanner == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            scanner = manager == null || manager.getAdapter() == null ? null : manager.getAdapter().getBluetoothLeScanner();
            if (scanner == null) {
                end(request, false);
                return;
            }
            scanner.startScan(callback);
        }
        handler.postDelayed(timeout, request.duration);
    }

    public synchronized void removeScanRequest(ScanRequest request) {
        if (requests.containsKey(request)) end(request, true);
    }

    @SuppressWarnings("MissingPermission")
    private synchronized void end(ScanRequest request, boolean cancelled) {
        Runnable timeout = requests.remove(request);
        if (timeout == null) return;
        handler.removeCallbacks(timeout);
        if (requests.isEmpty() && scanner != null) {
            scanner.stopScan(callback);
            scanner = null;
        }
        if (cancelled) request.response.onScanCancel();
        else request.response.onScanStop();
    }
}
