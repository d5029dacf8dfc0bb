/*
 * Wraps the CHIP platform's BLE GATT callback for BluetoothHelper.autoConnect: each event is
 * logged and passed to delegate, and connection, discovery and MTU events also drive the connect
 * sequence. A successful connect starts service discovery. A successful discovery raises
 * BluetoothHelper.mIsMtuRequesting and asks for an MTU of 247, and the onMtuChanged that answers
 * it lowers the flag before the characteristic read. Any other connection state closes the
 * helper's GATT. For status 62 or 133, while retryCount[0] is below the limit, it also posts a
 * RefreshCacheRunnable on the helper's main-thread handler one second later. retryCount is a
 * one-element array shared with that runnable, which increments it.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.calverex.sdk.matter.api.MatterConnectCallback;
import com.calverex.sdk.matterlib.MatterLogger;
import com.calverex.smart.android.common.utils.L;

import java.util.UUID;

/**
 * Gatt callback for autoConnect. It follows the same flow as RetryGattCallback, but after the MTU
 * exchange it reads the C3 characteristic of the THING_CHIP_UUID service. connectCallback is
 * resumed when that read completes, or at once when the read cannot start or the MTU request fails.
 */
public class AutoDiscoverGattCallback extends BluetoothGattCallback {
    private static final String TAG = "thing_matter BluetoothManager";
    /**
     * Shares mIsMtuRequesting, mHandler and the open GATT with the other classes of this flow.
     */
    public final BluetoothHelper bluetoothHelper;
    /**
     * Receives every event this class sees except a read of THING_C3_UUID, MTU changes with no
     * pending request, and MTU changes that answer the request with a failure.
     */
    public final BluetoothGattCallback delegate;
    /**
     * A one-element array so that RefreshCacheRunnable, which holds this callback, can increment
     * the count that onConnectionStateChange compares with
     * BluetoothHelper.GATT_CONNECT_RETRY_MAX_COUNT.
     */
    public final int[] retryCount;
    public final BluetoothDevice device;
    /**
     * May be null; every resume call in this class checks it first.
     */
    public final MatterConnectCallback connectCallback;

    public AutoDiscoverGattCallback(BluetoothHelper bleManager, final BluetoothGattCallback bluetoothGattCallback,
                             final int[] rc, BluetoothDevice blueDevice, MatterConnectCallback connectCallback) {
        this.bluetoothHelper = bleManager;
        this.delegate = bluetoothGattCallback;
        this.retryCount = rc;
        this.device = blueDevice;
        this.connectCallback = connectCallback;
    }


    /**
     * This override and the other plain ones only log the event and pass it to delegate unchanged.
     */
    @Override
    public void onCharacteristicChanged(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic) {
        L.d(TAG, ".onCharacteristicChanged: " + characteristic.getUuid());
        delegate.onCharacteristicChanged(gatt, characteristic);
    }

    /**
     * The read started in onMtuChanged ends here. It resumes connectCallback whatever the status
     * and is not passed to delegate, while reads of any other characteristic are forwarded. The
     * match is made by UUID alone.
     */
    @Override
    public void onCharacteristicRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onCharacteristicRead: " + characteristic.getUuid() + " status: " + status);
        if (UUID.fromString(BluetoothHelper.THING_C3_UUID).equals(characteristic.getUuid())) {
            if (connectCallback != null) {
                connectCallback.resume(gatt);
            }
        } else {
            delegate.onCharacteristicRead(gatt, characteristic, status);

        }
    }

    @Override
    public void onCharacteristicWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onCharacteristicWrite: " + characteristic.getUuid() + " status: " + status);
        delegate.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * delegate hears of every change before this class acts on it.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        L.i(TAG, gatt.getDevice().getName() + ".onConnectionStateChange status = " + status + ", newState= " + newState);
        delegate.onConnectionStateChange(gatt, status, newState);
        // Both a connected state and GATT_SUCCESS are needed; a connected state with an error
        // status falls to the branch below and closes the GATT.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            MatterLogger.log(TAG, "connect success");
            L.i(TAG, "Discovering Services...");
            gatt.discoverServices();
        } else {
            ///连接断开
            L.i(TAG, "newState==BluetoothProfile.STATE_CONN");
            //refresh gatt cache and reconnect device：
            if ((status == 62 || status == 133) && retryCount[0] < BluetoothHelper.GATT_CONNECT_RETRY_MAX_COUNT) {
                // Example: status 133 with retryCount[0] at 2 posts a retry, since 2 is below 3;
                // at 3, or with any other status, no retry is posted. The retry runs one second
                // later on the helper's main-thread handler, which openGatt requires. By then the
                // closeGattSerice call that follows has already closed and dropped the helper's
                // GATT.
                bluetoothHelper.mHandler.postDelayed(new RefreshCacheRunnable(this, gatt), 1000L);
            }
            //close gatt:
            bluetoothHelper.closeGattSerice();
        }
    }

    @Override
    public void onDescriptorRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onDescriptorRead: " + descriptor.getUuid() + " status: " + status);
        delegate.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onDescriptorWrite: " + descriptor.getUuid() + " status: " + status);
        delegate.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * super does nothing here. The flag decides whether this change answers the request sent in
     * onServicesDiscovered; with no request pending, the event is neither forwarded nor acted on.
     */
    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        L.d(TAG, gatt.getDevice().getName() + " onMtuChanged: connecting to CHIP device mtu: " + mtu + " status: " + status);
        super.onMtuChanged(gatt, mtu, status);

        MatterLogger.log(TAG, "onMtuChanged");

        // Lowering the flag first makes any further MTU callback fall through both branches.
        if (bluetoothHelper.mIsMtuRequesting && status == BluetoothGatt.GATT_SUCCESS) {
            bluetoothHelper.mIsMtuRequesting = false;
            // Becomes true only when readCharacteristic accepts the read. In that case
            // onCharacteristicRead does the resume rather than this method.
            boolean readStarted = false;
            L.i(TAG, "AutoDiscovery DionMtuChanged..");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                delegate.onMtuChanged(gatt, mtu, status);
            }

            // If the service or characteristic is missing, or the read is refused, no read
            // callback arrives, so connectCallback is resumed here instead.
            BluetoothGattService bleService = gatt.getService(UUID.fromString(BluetoothHelper.THING_CHIP_UUID));
            if (bleService != null) {
                BluetoothGattCharacteristic characteristic = bleService.getCharacteristic(UUID.fromString(BluetoothHelper.THING_C3_UUID));
                if (characteristic != null) {
                    boolean readResult = gatt.readCharacteristic(characteristic);
                    L.i(TAG, "read Characteristic 3 Result " + readResult);
                    readStarted = readResult;
                }
            }
            if (!readStarted && connectCallback != null) {
                connectCallback.resume(gatt);
            }
        } else if (bluetoothHelper.mIsMtuRequesting) {
            bluetoothHelper.mIsMtuRequesting = false;
            if (connectCallback != null) {
                connectCallback.resume(gatt);
            }
        }
    }

    @Override
    public void onReadRemoteRssi(android.bluetooth.BluetoothGatt gatt, int rssi, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onReadRemoteRssi: -> " + rssi + " status " + status);
        delegate.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(android.bluetooth.BluetoothGatt gatt, int status) {
        L.d(TAG, gatt.getDevice().getName() + ".onReadRemoteRssi: ->  status " + status);
        delegate.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // delegate is called before the null check, so it also sees a null gatt.
        delegate.onServicesDiscovered(gatt, status);
        if (gatt == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            L.i(TAG, "onServicesDiscovered Services Discovered");
            // The flag is raised before requestMtu so that an onMtuChanged arriving on another
            // thread already sees it. A failed discovery sends no MTU request, so nothing on this
            // path resumes connectCallback.
            bluetoothHelper.mIsMtuRequesting = true;
            gatt.requestMtu(247);
        }
    }
}
