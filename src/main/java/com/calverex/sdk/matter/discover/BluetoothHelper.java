/*
 * Holds the Bluetooth LE state used to find and connect a Matter device: a scan callback and
 * timeout timer for discovery, and one open BluetoothGatt for the connection. getBluetoothDevice
 * starts a timeout and installs a scan listener. The listener accepts advertisements whose
 * CHIP_UUID service data carries a matching discriminator and hands the first match or failure to
 * the DeviceScanCallback. connect and autoConnect build a RetryGattCallback or an
 * AutoDiscoverGattCallback around the CHIP BLE manager's callback, open the GATT, and register
 * this enum as that manager's BleCallback. openGatt and refreshGattCache must run on the main
 * looper thread, whose handler the GATT callbacks also use to post their retries.
 */
package com.calverex.sdk.matter.discover;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import chip.platform.BleCallback;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matterlib.ChipControllerManager;
import com.calverex.sdk.matterlib.DeviceScanCallback;
import com.calverex.sdk.matterlib.MatterConstants;
import com.calverex.sdk.matterlib.MatterDiscoveryParser;
import com.calverex.sdk.matterlib.MatterLogger;
import com.calverex.sdk.matterlib.PermissionUtils;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.ThingBaseSdk;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public enum  BluetoothHelper implements BleCallback {
    INSTANCE;
    public static final String CHIP_UUID = "0000FFF6-0000-1000-8000-00805F9B34FB";
    public static final String C3_UUID = "64630238-8772-45F2-B87D-748A83218F04";
    public static final String THING_C3_UUID = "00000103-0000-1001-8001-00805f9b07d0" ;
    public static final String THING_CHIP_UUID = "0000FD50-0000-1000-8000-00805F9B34FB" ;
    /**
     * Used by startTimeoutTimer when the caller passes a timeout of zero or less.
     */
    private static final long DEFAULT_SCAN_TIMEOUT = 10 * 1000;
    /**
     * Passed to DeviceScanCallback.onScanFailed when the scan timer fires.
     */
    public static final int TIMEOUT_ERROR_CODE = -1;
    /**
     * Compared with retryCount[0] by both GATT callbacks; it is not final, so code in this package
     * can change it.
     */
    static int GATT_CONNECT_RETRY_MAX_COUNT = 3 ;
    private final String TAG = "thing_matter BluetoothManager";
    private final long START_GATT_DELAY = 1000 ;
    /**
     * Set when an MTU request is sent after service discovery and cleared by the onMtuChanged that
     * answers it. It is read and written from Bluetooth callback threads, hence volatile.
     */
    volatile boolean mIsMtuRequesting = false;

    /**
     * The handler is bound to the main looper, which checkRuntime treats as the only allowed
     * thread.
     */
    BluetoothHelper() {
        mHandler = new Handler(Looper.getMainLooper());
        MatterBleScanner.INSTANCE.getBluetoothAdapter();
    }

    /**
     * Throws rather than let GATT calls run off the handler's thread. autoConnect and connect
     * catch the exception and cancel connectCallback.
     */
    private void checkRuntime() {
        if (Thread.currentThread() != mHandler.getLooper().getThread()) {
            throw new IllegalStateException("Thread Context Illegal");
        }
    }

    /**
     * Package-private so that both GATT callbacks can post their delayed reconnects on the main
     * thread.
     */
    Handler mHandler;


    /**
     * Cleared by whichever scan success or scanner failure is delivered first; the timeout task
     * reports only while this is still set.
     */
    private DeviceScanCallback mBluetoothScanCallback;
    /**
     * Replaced on each startTimeoutTimer call, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer mTimer;
    /**
     * The only GATT this helper tracks. openGatt replaces it, and closeGattSerice disconnects it,
     * closes it and clears it.
     */
    private BluetoothGatt bleGatt;

    /**
     * Does nothing when bleGatt is null. Clearing the field means openGatt finds no previous GATT
     * to close.
     */
    final void closeGattSerice(){
        if(bleGatt != null){
            bleGatt.disconnect();
            bleGatt.close();
            bleGatt = null;
        }
    }

    /**
     * On API 21 and 22 the four-argument connectGatt is hidden, so reflection calls it with
     * transport 2, Android's TRANSPORT_LE. If the lookup or the call throws, it falls back to the
     * public three-argument form. That form always passes autoConnect false and no transport, and
     * this method returns null if it also throws.
     */
    private BluetoothGatt connectGattApi21(Context context, BluetoothDevice device, boolean autoConnect, BluetoothGattCallback callback) {
        try {
            Method m = device.getClass().getMethod("connectGatt", new Class[]{Context.class, Boolean.TYPE, BluetoothGattCallback.class, Integer.TYPE});
            L.w(TAG, "gatt = device.connectGatt(autoConnect = " + autoConnect + ", TRANSPORT_LE) (hidden)");
            return (BluetoothGatt) m.invoke(device, new Object[]{context, autoConnect, callback, 2});
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return device.connectGatt(context, false, callback);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Formats with the device's default locale.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * 自动扫描发现流程
     */
    private BluetoothGattCallback getAutoGattCallback(BluetoothDevice bluetoothDevice,
                                                          MatterConnectCallback connectCallback){
        // Each call gets a new retry counter starting at 0, wrapped together with the CHIP BLE
        // manager's current callback.
        BluetoothGattCallback bluetoothGattCallback = ChipControllerManager.getInstance()
                .getChipPlatform(ThingSmartSdk.getApplication()).getBLEManager().getCallback();

        final int [] retryCount = {0};
        return new AutoDiscoverGattCallback(this, bluetoothGattCallback,retryCount, bluetoothDevice,connectCallback);
    }

    /**
     * 主动调用发现流程
     */
    private BluetoothGattCallback getBluetoothGattCallback(BluetoothDevice bluetoothDevice,
                                                    MatterConnectCallback connectCallback){
        // Same as getAutoGattCallback but builds a RetryGattCallback, whose MTU step resumes
        // connectCallback without reading a characteristic.
        BluetoothGattCallback bluetoothGattCallback = ChipControllerManager.getInstance()
                .getChipPlatform(ThingSmartSdk.getApplication()).getBLEManager().getCallback();

        final int [] retryCount = {0};
        return new RetryGattCallback(this, bluetoothGattCallback,retryCount, bluetoothDevice,connectCallback);
    }

    /**
     * Reads bytes 1 and 2 as a little-endian 16-bit value and keeps the low 12 bits; serviceData
     * must hold at least three bytes. Example: bytes 0x34 and 0xF1 give 0xF134, which the mask
     * turns into 0x134, or 308.
     */
    private int getDiscoverDiscriminator(byte[] serviceData) {
        byte compressedFormat1 = serviceData[1];
        byte compressedFormat2 = serviceData[2];
        // The & 0xFF masks stop sign extension for bytes above 0x7F.
        int discriminator = (compressedFormat1 & 0xFF) | ((compressedFormat2 & 0xFF) << 8);
        discriminator = discriminator  & 0x0FFF;
        return discriminator;
    }

    public static boolean isHighLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The task runs on the Timer's own thread, not the main thread. It stops the scan and reports
     * TIMEOUT_ERROR_CODE if a scan callback is still registered.
     */
    private void startTimeoutTimer(long delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                MatterBleScanner.INSTANCE.stopScan();
                L.i(TAG, "scan timeout");
                if (mBluetoothScanCallback != null) {
                    mBluetoothScanCallback.onScanFailed(TIMEOUT_ERROR_CODE);
                }
            }
        };
        // Cancelling the old timer keeps an earlier scan's timeout from firing into this scan.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        if (delay > 0) {
            mTimer.schedule(task, delay);
        } else {
            mTimer.schedule(task, DEFAULT_SCAN_TIMEOUT);
        }
    }


    /**
     * bluetooth gatt service auto connect
     */
    public synchronized void autoConnect(Context context, BluetoothDevice bluetoothDevice,
                                             MatterConnectCallback connectCallback) {
        // synchronized on the enum instance, so autoConnect and connect do not interleave. When
        // Bluetooth is off or the connect permission is missing, it returns without notifying
        // connectCallback. Any exception, including checkRuntime's when this runs off the main
        // thread, cancels connectCallback with the current GATT.
        try {
            if (!isBluetoothEnabled()) {
                L.e(TAG, "[autoConnect] Bluetooth is not available");
                return;
            }
            if (PermissionUtils.needsBluetoothPermissionRequest(ThingBaseSdk.getApplication(), Manifest.permission.BLUETOOTH_CONNECT)) {
                L.i(TAG, "autoConnect no connect permission");
                return;
            }

            BluetoothGattCallback bluetoothGattCallback = getAutoGattCallback(bluetoothDevice, connectCallback);
            L.i(TAG, "autoConnecting...");
            // For a bonding or bonded device the old GATT is disconnected and closed. Otherwise
            // the reference is only dropped without a close, so openGatt will not close that GATT
            // either.
            int bondStatus = bluetoothDevice.getBondState();
            L.i(TAG, "autoConnect current bond status is :" + bondStatus);
            if (bondStatus == BluetoothDevice.BOND_BONDING || bondStatus == BluetoothDevice.BOND_BONDED) {
                closeGattSerice();
            } else {
                if (bleGatt != null) {
                    bleGatt = null;
                }
            }
            MatterConstants.PAIR_STATE = MatterConstants.BLE_CONNECT ;
            L.i(TAG,"[autoConnect ] current status is: "+ MatterConstants.BLE_CONNECT);
            openGatt(context, bluetoothDevice, bluetoothGattCallback);
            // Registering this enum as the BLE manager's BleCallback lets that manager call
            // onNotifyChipConnectionClosed and onCloseBleComplete here.
            ChipControllerManager
                    .getInstance()
                    .getChipPlatform(context)
                    .getBLEManager().setBleCallback(this);
        } catch (Exception e) {
            L.i(TAG, "autoConnect bluetooth gatt service exception " + e.getMessage());
            connectCallback.invokeOnCancellation(bleGatt);
        }
    }
    /**
     * bluetooth gatt service connect
     */
    public synchronized void connect(Context context, BluetoothDevice bluetoothDevice,
                                             MatterConnectCallback connectCallback) {
        // Same steps as autoConnect, but with a RetryGattCallback, so its retries come back
        // through connect.
        try {
            if (!isBluetoothEnabled()) {
                L.e(TAG, "[connectDeviceByBle] Bluetooth is not available");
                return;
            }
            if (PermissionUtils.needsBluetoothPermissionRequest(ThingBaseSdk.getApplication(), Manifest.permission.BLUETOOTH_CONNECT)) {
                L.i(TAG, "connectBleDevice no connect permission");
                return;
            }

            BluetoothGattCallback bluetoothGattCallback = getBluetoothGattCallback(bluetoothDevice, connectCallback);
            L.i(TAG, "Connecting...");
            int bondStatus = bluetoothDevice.getBondState();
            L.i(TAG, "current bond status is :" + bondStatus);
            if (bondStatus == BluetoothDevice.BOND_BONDING || bondStatus == BluetoothDevice.BOND_BONDED) {
                closeGattSerice();
            } else {
                if (bleGatt != null) {
                    bleGatt = null;
                }
            }
            MatterConstants.PAIR_STATE = MatterConstants.BLE_CONNECT ;
            L.i(TAG,"[PAIR_MATTER_ ] current status is: "+ MatterConstants.BLE_CONNECT);
            openGatt(context, bluetoothDevice, bluetoothGattCallback);
            ChipControllerManager
                    .getInstance()
                    .getChipPlatform(context)
                    .getBLEManager().setBleCallback(this);
        } catch (Exception e) {
            L.i(TAG, "Connect bluetooth gatt service exception " + e.getMessage());
            connectCallback.invokeOnCancellation(bleGatt);
        }
    }

    /**
     * Scanning stops on the first matching advertisement, when the timer fires, or when onDestroy
     * runs. A match or a scanner failure reaches callback on the main thread; a timeout reaches it
     * on the Timer thread.
     */
    public void getBluetoothDevice(int discriminator, boolean shortDiscriminatorFilter,long timeout,
                                        DeviceScanCallback callback) {

        try{
            // Start the scan timeout timer.
            startTimeoutTimer(timeout);

            // Set after the timer starts; the timer task reads the field only when it fires.
            mBluetoothScanCallback = callback ;
            MatterBleScanner.INSTANCE.setScanCallback(new MatterBleScanner.ScanResultCallback() {
                @Override
                public void onScanResult(boolean result, ScanRecord advertisementData, BluetoothDevice device) {
                    if (result) {
                        if (advertisementData == null) {
                            L.d(TAG, "scanRecord is empty.");
                            return;
                        }
                        // Only advertisements with service data for CHIP_UUID are considered; byte
                        // 0 is checked for the values 0 and 1 below.
                        byte[] serviceData = advertisementData.getServiceData(ParcelUuid.fromString(BluetoothHelper.CHIP_UUID));
                        if (serviceData == null) {
                            /// data is null, ignore
                            return;
                        }
                        byte compressedFormat = serviceData[0];


                        int advDiscriminator = getDiscoverDiscriminator(serviceData);

                        // Both conditions must hold: a first byte of 0 or 1, and a discriminator
                        // match as judged by MatterDiscoveryParser, with the short-discriminator
                        // flag passed through.
                        if ((compressedFormat == 0 || compressedFormat == 1)
                                && MatterDiscoveryParser.isDiscriminatorMatch(advDiscriminator, discriminator, shortDiscriminatorFilter)) {
                            L.i(TAG, "Scan success ");
                            MatterBleScanner.INSTANCE.stopScan();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Copying the field and then clearing it on the main thread
                                    // means only the first posted match is delivered. Later posts
                                    // see null, and so does the timer task, which then no longer
                                    // reports.
                                    DeviceScanCallback localCallback = mBluetoothScanCallback;
                                    if (localCallback != null) {
                                        mBluetoothScanCallback = null;
                                        if (mTimer != null) {
                                            mTimer.cancel();
                                        }
                                        L.i(TAG, "scan success callback");
                                        ScanLeBean scanLeBean = new ScanLeBean();
                                        scanLeBean.device = device;
                                        localCallback.onDeviceFound(scanLeBean);
                                    }
                                }
                            });
                        }else{
                            L.d(TAG,"Scan result not match.");
                        }


                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    L.d(TAG, "Scan failed " + errorCode);
                    // A failure clears the callback in the same way but leaves the timer running.
                    // When the timer fires, its task stops the scan and finds no callback to
                    // report to.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceScanCallback localCallback = mBluetoothScanCallback;
                            if (localCallback != null) {
                                mBluetoothScanCallback = null;
                                L.i(TAG, "scan failed callback");
                                localCallback.onScanFailed(errorCode);
                            }
                        }
                    });
                }
            });
            MatterConstants.PAIR_STATE = MatterConstants.DISCOVERY_BLE ;
            L.i(TAG,"[PAIR_MATTER_ ] current status is: "+ MatterConstants.DISCOVERY_BLE);
            MatterBleScanner.INSTANCE.startScan();
        }catch (Exception e){
            // Setup exceptions are only logged: callback is not told, and the timer started above
            // keeps running.
            L.i(TAG, " bluetooth scan exception " + e.getMessage());
        }
    }

    /**
     * True only in STATE_ON; an adapter that is turning on or off counts as not enabled.
     */
    public boolean isBluetoothEnabled() {
        return MatterBleScanner.INSTANCE.getBluetoothAdapter().getState() == BluetoothAdapter.STATE_ON;
    }

    @Override
    public void onCloseBleComplete(int errorCode) {
        L.d(TAG,"onCloseBleComplete");
    }

    /**
     * Cancels the scan timeout and stops scanning. It drops the scan callback so that no result
     * already posted is delivered, then disconnects and closes the GATT.
     */
    public void onDestroy() {
        L.i(TAG,".....");
        if(mTimer!=null){
            mTimer.cancel();
        }
        MatterBleScanner.INSTANCE.stopScan();
        mBluetoothScanCallback = null;
        closeGattSerice();
    }

    @Override
    public void onNotifyChipConnectionClosed(int refCount) {
        // Closes the GATT but leaves bleGatt set, so closeGattSerice or openGatt later acts on
        // this same object.
        if(bleGatt!=null){
            bleGatt.close();
        }
        L.d(TAG,"onNotifyChipConnectionClosed");
    }

    /**
     * Must run on the main looper thread. It always connects with autoConnect false and picks
     * connectGatt by API level: the public transport overload with transport 2 from API 23,
     * reflection on 21 and 22, and the plain form below that. A previous GATT is closed first but
     * not disconnected.
     */
    public void openGatt(Context context, BluetoothDevice device, BluetoothGattCallback mBluetoothGattCallback) {
        checkRuntime();
        L.v(TAG, format("openGatt for %s", device.getAddress()));
        if (bleGatt != null) {
            L.e(TAG, format("Previous gatt not closed"));
            bleGatt.close();
        }


        MatterLogger.log(TAG, "start BLE connect");
        try{
            if (isMarshmallow()) {
                bleGatt = device.connectGatt(context, false, mBluetoothGattCallback, 2);
            } else if (isHighLollipop()) {
                bleGatt = connectGattApi21(context, device, false, mBluetoothGattCallback);
            } else {
                bleGatt = device.connectGatt(context, false, mBluetoothGattCallback);
            }
        }catch (Exception e){
            // Failures are printed and not rethrown, so the caller's catch never sees them and
            // connectCallback is not cancelled.
            e.printStackTrace();
        }


    }

    /**
     * Calls BluetoothGatt's hidden refresh() through reflection. It returns false for a null gatt
     * or when the lookup or the call throws, in which case only the message is logged.
     */
    public boolean refreshGattCache(BluetoothGatt bluetoothGatt) {
        checkRuntime();
        boolean result = false;
        if (bluetoothGatt != null) {
            try {
                Method refresh = BluetoothGatt.class.getMethod("refresh");
                if (refresh != null) {
                    refresh.setAccessible(true);
                    result = (Boolean) refresh.invoke(bluetoothGatt);
                }
            } catch (Throwable e) {
                L.i(TAG,e.getMessage()) ;
            }
        }
        L.v(TAG, String.format("refreshDeviceCache return %b", result));
        return result;
    }
}
